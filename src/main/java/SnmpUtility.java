/*
 * Reads device values over SNMP through one SnmpManager held in static fields, so every instance
 * shares the same manager, address and last packet. Each query builds a MibDataSet of OIDs, binds
 * port 162, sends a get or getNext to port 161 and closes the manager in a finally block. A
 * missing response or a nonzero error status is logged and leaves the method's default result. Any
 * exception is rethrown as a SocketException carrying its message. The toner methods and
 * getJobList walk table rows with repeated getNext calls, each asking for the successor of the OID
 * just returned.
 */
import java.net.SocketException;
import java.util.Vector;

import jp.co.ricoh.dsdk.net.snmp.MibData;
import jp.co.ricoh.dsdk.net.snmp.MibDataSet;
import jp.co.ricoh.dsdk.net.snmp.SnmpManager;
import jp.co.ricoh.dsdk.net.snmp.SnmpPacket;

/**
 * SNMP queries against the device.
 *
 */
public class SnmpUtility {

    /**
     * Static, so constructing another SnmpUtility replaces the manager used by every instance.
     */
    private static SnmpManager               manager         = null;
    private static SnmpPacket               packet = null;
    /**
     * The manager is created with this address. setIPAddress changes both this field and the live
     * manager.
     */
    private static String                   ipaddress         = "127.0.0.1";
    private static String                   community         = "public";

    public SnmpUtility() {
        manager = new SnmpManager(ipaddress, community, 512, 30);
    }

    /**
     * Because ipaddress is static, the new address applies to every instance until it is set
     * again.
     */
    public void setIPAddress(String address) {
        this.ipaddress = address;
        this.manager.setIpAddress(ipaddress);
    }

    public String getIPAddress() {
        return this.ipaddress;
    }

    /**
     * Single get of one fixed OID. Returns the string value of the first returned item, or the
     * empty string when there is no response or the reply has an error status.
     */
    public String getModelName() throws java.net.SocketException {
         
       String name="";
            
       try {
           MibDataSet dataSet = new MibDataSet();
           dataSet.add( new MibData("1.3.6.1.4.1.367.3.2.1.1.1.1.0"));
           // Binding before the request and closing in finally pairs every bind with a close, even
           // when get throws.
           manager.bind( 162 );
           packet = manager.get( dataSet, 161 );
           if ( packet == null) {
                 Logging.println( "Snmp No Response");    
           } else {
                 if ( packet.getErrorStatus() != 0 ) {
                     Logging.println( "Snmp error status : "+packet.getErrorStatus());
                     Logging.println( "Snmp error index : "+packet.getErrorIndex());
                 } else {
                     MibDataSet  mibDataSet = packet.getMibDataSet();
                     // Only one OID was requested, so item 0 holds its value.
                     MibData mibData = mibDataSet.getMibData(0);
                     name=mibData.getValue().getStringValue();
                 }
             }
       } catch (Exception e) {
           e.printStackTrace();
           // Every failure, including a value conversion error, reaches the caller as a
           // SocketException with the original message, so callers catch a single type.
           throw new java.net.SocketException(e.getMessage());
         } finally {
           manager.close();
         }
        return name;
    }
    
    /**
     * Same single-get pattern as getModelName with another fixed OID. Returns the empty string on
     * no response or an error status.
     */
    public String getSerialNumber() throws java.net.SocketException {
         
       String number="";
     
       try {
           MibDataSet dataSet = new MibDataSet();
           dataSet.add( new MibData("1.3.6.1.4.1.367.3.2.1.2.1.4.0"));
           manager.bind( 162 );
           packet = manager.get( dataSet, 161 );
           if ( packet == null) {
                 Logging.println( "Snmp No Response");    
           } else {
                 if ( packet.getErrorStatus() != 0 ) {
                     Logging.println( "Snmp error status : "+packet.getErrorStatus());
                     Logging.println( "Snmp error index : "+packet.getErrorIndex());
                 } else {
                     MibDataSet  mibDataSet = packet.getMibDataSet();
                     MibData mibData = mibDataSet.getMibData(0);
                     number=mibData.getValue().getStringValue();
                 }
             }
       } catch (Exception e) {
           e.printStackTrace();
           throw new java.net.SocketException(e.getMessage());
         } finally {
           manager.close();
         }
        return number;
    }
    
    
    /**
     * Returns the integer value of one fixed OID, or 0 on no response or an error status. Unlike
     * the string getters, it rethrows without printing the stack trace.
     */
    public int getColor() throws java.net.SocketException {
         
       int color=0;
     
       try {
           MibDataSet dataSet = new MibDataSet();
           dataSet.add( new MibData("1.3.6.1.2.1.43.10.2.1.6.1.1"));
           manager.bind( 162 );
           packet = manager.get( dataSet, 161 );
           if ( packet == null) {
                 Logging.println( "Snmp No Response");    
           } else {
                 if ( packet.getErrorStatus() != 0 ) {
                     Logging.println( "Snmp error status : "+packet.getErrorStatus());
                     Logging.println( "Snmp error index : "+packet.getErrorIndex());
                 } else {
                     MibDataSet  mibDataSet = packet.getMibDataSet();
                     MibData mibData = mibDataSet.getMibData(0);
                     color=mibData.getValue().getIntValue();
                 }
             }
       } catch (Exception e) {
           throw new java.net.SocketException(e.getMessage());
         } finally {
           manager.close();
         }
        return color;
    }
    
    
    /**
     * Walks one table column. A get reads the first instance OID, then getNext runs from each
     * returned OID until the reply's OID no longer starts with the column prefix, a reply is
     * missing, or an error status comes back. Names are collected in order and copied into an
     * array. If the first get fails, the array is empty.
     */
    public String[] getTonerName() throws java.net.SocketException {
         
       String name="";
       // The Vector is untyped, so entries are cast back to String when the result array is
       // filled.
       Vector list = new Vector();
       MibDataSet dataSet=null;
       MibData data=null;
       MibDataSet mibDataSet=null;
       MibData mibData = null;
       String start="1.3.6.1.4.1.367.3.2.1.2.24.1.1.2.1";
       String group="1.3.6.1.4.1.367.3.2.1.2.24.1.1.2";


       try{
           data = new MibData(start);
           dataSet = new MibDataSet();
           dataSet.add(data);
           manager.bind( 162);
           packet = manager.get(dataSet, 161);
           if(packet == null)
           {
                 Logging.println( "Snmp No Response");    
           } 
           else
           {
                 if(packet.getErrorStatus() == 0)
                 {
                    mibDataSet = packet.getMibDataSet();
                    mibData = mibDataSet.getMibData(0);
                    name=mibData.getValue().getStringValue();
                    list.add(name);

                    // Runs until one of the three breaks below.
                    while(true)
                    {
                        // Each request asks for the successor of the OID just returned, so the
                        // walk moves forward one row per request.
                        data = new MibData(mibData.getObjectId().toString());
                        dataSet = new MibDataSet();
                        dataSet.add(data);
                        packet = manager.getNext(dataSet, 161);

                        if(packet == null)
                        {
                            Logging.println( "Snmp No Response");
                            break;
                        }
                        if(packet.getErrorStatus() != 0)
                        {
                            Logging.println( "Snmp error status : "+packet.getErrorStatus());
                            Logging.println( "Snmp error index : "+packet.getErrorIndex());
                            break;
                        }
                        mibDataSet = packet.getMibDataSet();
                        mibData = mibDataSet.getMibData(0);

                        // An OID outside the prefix means the agent has gone past this column.
                        // That value is dropped and the walk ends.
                        if(mibData.getObjectId().toString().startsWith(group))
                        {
                            name = mibData.getValue().getStringValue();
                            list.add(name);
                        }
                        else break;
                    }
                }
                else
                {        
                    Logging.println( "Snmp error status : "+packet.getErrorStatus());
                    Logging.println( "Snmp error index : "+packet.getErrorIndex());
                }
            }
        }catch( Exception e){
            throw new java.net.SocketException(e.getMessage());
        }
        finally{
            manager.close();
        }

    int size = list.size();

    // The array is sized to the names collected; with no names it has length zero.
    String[] info = new String[size];

    int i=0;

    for(i=0; i<size; i++)
    {
        info[i] = (String)list.get(i);
    }

    list.clear();

        
    return info;
    }


/**
 * Same column walk as getTonerName over another column, returning integer levels. Values above 100
 * are checked for two codes: 253 becomes -3 and 156 becomes -100. Any other value over 100, such
 * as 200, is kept as read, and values up to 100, such as 45, pass through unchanged.
 */
public int[]           getTonerLevel()       throws java.net.SocketException       
{

    int level=0;
    
    Vector list = new Vector();
    
    MibDataSet dataSet = null;
    MibData data = null;
    MibDataSet mibDataSet = null;
    MibData mibData = null;

    String start = "1.3.6.1.4.1.367.3.2.1.2.24.1.1.5.1";
    String group = "1.3.6.1.4.1.367.3.2.1.2.24.1.1.5";
    
         try
         {
             data = new MibData(start);
             dataSet = new MibDataSet();
             dataSet.add(data);
             manager.bind(162);
        packet = manager.get(dataSet, 161);
             if(packet == null)
             {
                 Logging.println( "Snmp No Response");
             }
             else {
                 if(packet.getErrorStatus() == 0) //this is the first response not after getnext()
       {
                     mibDataSet = packet.getMibDataSet();
                     mibData = mibDataSet.getMibData(0);
                     level=mibData.getValue().getIntValue();

                     if(level > 100)
                     {
                         if(level == 253)
                           level = -3;
                         else if(level == 156)
                           level = -100;
                     }
                     
                     list.add(new Integer(level)); 

                     while(true)
                     {
                         data = new MibData(mibData.getObjectId().toString());
                         dataSet = new MibDataSet();
                         dataSet.add(data);
                         packet = manager.getNext(dataSet, 161);
                         if(packet == null)
                         {
                             Logging.println( "Snmp No Response");
                             break;
                         }
                         if(packet.getErrorStatus() != 0)
                         {
                             Logging.println( "Snmp error status : "+packet.getErrorStatus());
                             Logging.println( "Snmp error index : "+packet.getErrorIndex());
                             break;
                         }
                         mibDataSet = packet.getMibDataSet();
                         mibData = mibDataSet.getMibData(0);

                         if(mibData.getObjectId().toString().startsWith(group))
                         {
                            // The same mapping applies to every later row, so each stored level
                            // has been through it.
                            level = mibData.getValue().getIntValue();

                             if(level > 100)
                             {
                                 if(level == 253)
                                     level = -3;
                                 else if(level == 156)
                                     level = -100;
                             }

                             list.add(new Integer(level)); 
                         }
                         else break;
                     }
                 }
                 else {        
                     Logging.println( "Snmp error status : "+packet.getErrorStatus());
                     Logging.println( "Snmp error index : "+packet.getErrorIndex());
                 }
             }
        }catch(Exception e){
        throw new java.net.SocketException(e.getMessage());
         }
         finally{
                 manager.close();
         } 

    int size = list.size();
    // The boxed Integers are unboxed one by one into a primitive array the size of the list.
    int[] info = new int[size];

    int i = 0;
    Integer intValue = null;

    for(i=0; i<size; i++)
    {
        intValue = (Integer)list.get(i);
      info[i] = intValue.intValue();
    }

    list.clear();

    return info;
}

    /**
     * Reads one caller-supplied OID as a long. Returns -1 when there is no response or the reply
     * has an error status.
     */
    public long getPrintCounter(String oid) throws java.net.SocketException {

       long     counter = -1;

       try {
           MibDataSet dataSet = new MibDataSet();
           dataSet.add( new MibData(oid));
           manager.bind( 162 );
           packet = manager.get( dataSet, 161 );
           if ( packet == null) {
                 Logging.println( "Snmp No Response");    
           } else {
                 if ( packet.getErrorStatus() != 0 ) {
                     Logging.println( "Snmp error status : "+packet.getErrorStatus());
                     Logging.println( "Snmp error index : "+packet.getErrorIndex());
                 } else {
                     MibDataSet  mibDataSet = packet.getMibDataSet();
                     MibData mibData = mibDataSet.getMibData(0);
                     counter=mibData.getValue().getLongValue();
                 }
             }
       } catch (Exception e) {
           e.printStackTrace();
           throw new java.net.SocketException(e.getMessage());
         } finally {
           manager.close();
         }
        return counter;
    }

    /**
     * Fetches several counters in one request. Empty OID strings are skipped, so results are
     * packed in the order of the non-empty entries. For {"A", "", "B"}, the values for A and B
     * land in arrReturnItems[0] and [1], not [0] and [2]. arrReturnItems needs room for every
     * returned item. Returns true only when a reply arrived with no error status; when false is
     * returned, nothing has been written to the array.
     */
    public boolean getPrintCounters(String[] arrMIBItems, long[] arrReturnItems) throws java.net.SocketException {

       boolean   status = false;

       try {
           MibDataSet dataSet = new MibDataSet();
           for (int i=0; i<arrMIBItems.length; i++) {
                if (arrMIBItems[i].length() > 0) {
                    dataSet.add( new MibData(arrMIBItems[i]));
                }
           }
           manager.bind( 162 );
           packet = manager.get( dataSet, 161 );
           if ( packet == null) {
                 Logging.println( "Snmp No Response");    
           } else {
                 if ( packet.getErrorStatus() != 0 ) {
                     Logging.println( "Snmp error status : "+packet.getErrorStatus());
                     Logging.println( "Snmp error index : "+packet.getErrorIndex());
                 } else {
                     MibDataSet  mibDataSet = packet.getMibDataSet();
                     // Reply item i is written to arrReturnItems[i], in reply order.
                     for (int i=0; i<mibDataSet.getItemCount(); i++) {
                          MibData mibData = mibDataSet.getMibData(i);
                          arrReturnItems[i]=mibData.getValue().getLongValue();
                     }
                     status = true;
                 }
             }
        } catch (Exception e) {
            Logging.println(" error in snmp.getDeviceInfo ");
            e.printStackTrace();
            throw new java.net.SocketException(e.getMessage());
        } finally {
            manager.close();
        }
        return status;
    }




    /**
     * Masking with 0xff reads the byte as unsigned, so byte -64 gives "192" rather than "-64".
     */
    String getIPPart( byte part) {
        int unsigned = 0;
        unsigned = part & 0xff;
        return Integer.toString(unsigned);
    }


    public String getExternalIPAddress() throws java.net.SocketException {

       String        name = "";

       try {
           MibDataSet dataSet = new MibDataSet();
           dataSet.add( new MibData("1.3.6.1.4.1.367.3.2.1.7.2.1.17.0"));
           Logging.DebugWrite("getting extip");
           manager.bind( 162 );
           packet = manager.get( dataSet, 161 );
           if ( packet == null) {
                 Logging.println( "Snmp No Response");
                 Logging.DebugWrite("Snmp No Response");
           } else {
                 if ( packet.getErrorStatus() != 0 ) {
                     Logging.DebugWrite("Snmp error "+ packet.getErrorStatus()+", "+packet.getErrorIndex());
                     Logging.println( "Snmp error status : "+packet.getErrorStatus());
                     Logging.println( "Snmp error index : "+packet.getErrorIndex());
                 } else {
                     Logging.DebugWrite("Snmp prepare ip address");
                     MibDataSet  mibDataSet = packet.getMibDataSet();
                     MibData mibData = mibDataSet.getMibData(0);
                     byte ip[] =mibData.getValue().getData();
                     Logging.DebugWrite("Snmp ip len:  "+ Integer.toString(ip.length));
                    
                     // the address is taken from the last four bytes
                     if (ip.length>=4){
                       name = getIPPart(ip[ip.length-4]);
                       name += ".";
                       name += getIPPart(ip[ip.length-3]);
                       name += ".";
                       name += getIPPart(ip[ip.length-2]);
                       name += ".";
                       name += getIPPart(ip[ip.length-1]);
                     }
                     else{
                         Logging.DebugWrite("length bad using string val  ");
                         name = mibData.getValue().getStringValue();
                         Logging.DebugWrite("string val:  "+name);
                     }
                 }
             }
       } catch (Exception e) {
           Logging.DebugWrite("exception occured");
           e.printStackTrace();
           throw new java.net.SocketException(e.getMessage());
         } finally {
           manager.close();
         }
        Logging.DebugWrite("done external");
        return name;
    }




    /**
     * Gets one caller-supplied OID as a string. The loop keeps the value of the last item
     * returned; with a single requested OID, that is the OID's value. Returns "BADDATA" when there
     * is no response or the reply has an error status.
     */
    public String getStringInfo(String MIBItem) throws java.net.SocketException {

       String sData = "BADDATA";

       try {
           MibDataSet dataSet = new MibDataSet();
           dataSet.add( new MibData(MIBItem));
           manager.bind( 162 );
           packet = manager.get( dataSet, 161 );
           if ( packet == null) {
                 Logging.println( "Snmp No Response");    
           } else {
                 if ( packet.getErrorStatus() != 0 ) {
                     Logging.println( "Snmp error status : "+packet.getErrorStatus());
                     Logging.println( "Snmp error index : "+packet.getErrorIndex());
                 } else {
                     MibDataSet  mibDataSet = packet.getMibDataSet();
                     for (int i=0; i<mibDataSet.getItemCount(); i++) {
                          MibData mibData = mibDataSet.getMibData(i);
                          sData=mibData.getValue().getStringValue();
                     }
                 }
             }
       } catch (Exception e) {
           e.printStackTrace();
           throw new java.net.SocketException(e.getMessage());
         } finally {
           manager.close();
         }
        return sData;
    }


    /**
     * Integer counterpart of getStringInfo. Returns -1 on no response or an error status,
     * otherwise the last returned item's value.
     */
    public int getIntInfo(String MIBItem) throws java.net.SocketException {

       int nValue = -1;

       try {
           MibDataSet dataSet = new MibDataSet();
           dataSet.add( new MibData(MIBItem));
           manager.bind( 162 );
           packet = manager.get( dataSet, 161 );
           if ( packet == null) {
                 Logging.println( "Snmp No Response");    
           } else {
                 if ( packet.getErrorStatus() != 0 ) {
                     Logging.println( "Snmp error status : "+packet.getErrorStatus());
                     Logging.println( "Snmp error index : "+packet.getErrorIndex());
                 } else {
                     MibDataSet  mibDataSet = packet.getMibDataSet();
                     for (int i=0; i<mibDataSet.getItemCount(); i++) {
                          MibData mibData = mibDataSet.getMibData(i);
                          nValue = mibData.getValue().getIntValue();
                     }
                 }
             }
       } catch (Exception e) {
           e.printStackTrace();
           throw new java.net.SocketException(e.getMessage());
         } finally {
           manager.close();
         }
        return nValue;
    }


    /**
     * First sends getNext on a count OID and keeps the integer of the last item; a count of zero
     * or less returns 0. It then walks a job table. getNext from mainOid yields the next row's
     * column-2 value and its OID, whose last arc serves as the row index for single gets of
     * columns 3 to 13. Any missing or error reply returns -1. When the walk ends, the method
     * returns nValue, which stays -1.
     */
    public int getJobList() throws java.net.SocketException {

        int nValue = -1;

        MibDataSet dataSet = null;
        MibDataSet mibDataSet = null;
        MibData mibData = null;
        int jobCount = 0;
        // One OutputSummary is reused for all rows, so a field that is not refreshed keeps the
        // previous row's value. Only column 6 resets media.
        OutputSummary job=new OutputSummary();

        try {
            manager.bind( 162 );

            dataSet = new MibDataSet();
            dataSet.add( new MibData("1.3.6.1.4.1.367.3.2.1.3.2.1.3"));
            // getNext on a bare OID returns the first instance under it, so no instance suffix is
            // needed here or in the first pass of the row loop.
            packet = manager.getNext( dataSet, 161 );
            if ( packet != null) {
                  if ( packet.getErrorStatus() == 0 ) {
                        mibDataSet = packet.getMibDataSet();
                        for (int i=0; i<mibDataSet.getItemCount(); i++)
                        {
                            mibData = mibDataSet.getMibData(i);
                            jobCount = mibData.getValue().getIntValue();
                        }
                        // jobCount is the integer of the last returned item; with one OID
                        // requested, that is the single reply.
                        if(jobCount <= 0) return 0;
                        String nextElemOid="",curOid="";
                        String mainOid="1.3.6.1.4.1.367.3.2.1.3.2.1.1.1.2";
                        do { 
                            dataSet = new MibDataSet();
                            dataSet.add( new MibData(mainOid));

                            packet = manager.getNext(dataSet, 161);
                            if(packet == null) return -1;
                            else if(packet.getErrorStatus() != 0) return -1;

                            mibDataSet = packet.getMibDataSet();
                            for (int i=0; i<mibDataSet.getItemCount(); i++)
                            {
                                mibData = mibDataSet.getMibData(i);
                                job.machine=mibData.getValue().getStringValue();
                                curOid = mibData.getObjectId().toString();
                            }

                              //get elements of just gotten item, then getNext
                            for(int elem = 3; elem <=13; elem++){
                                nextElemOid="1.3.6.1.4.1.367.3.2.1.3.2.1.1.1."+elem+".";
                                // Only the text after the last dot is carried over. For a row OID
                                // ending in .2.7, the column-3 request ends in .1.1.1.3.7, and a
                                // row index with several arcs would keep only its final arc.
                                nextElemOid+=curOid.substring(curOid.lastIndexOf(".")+1);
                                dataSet = new MibDataSet();
                                dataSet.add( new MibData(nextElemOid));
                                packet = manager.get(dataSet, 161);
                                if(packet == null) return -1;
                                else if(packet.getErrorStatus() != 0) return -1;

                                mibDataSet = packet.getMibDataSet();
                                
                                for (int i=0; i<mibDataSet.getItemCount(); i++)
                                {
                                    mibData = mibDataSet.getMibData(i);
                                    // Columns 5, 12 and 13 are fetched but not stored. Columns 3
                                    // and 9 both write user, so column 9's value wins. Columns 10
                                    // and 11 append to media after column 6, each with a " , "
                                    // separator.
                                    switch(elem){
                                        case 3: job.user=mibData.getValue().getStringValue();break;
                                        case 4: job.jobName=mibData.getValue().getStringValue();break;
                                        case 6: job.media=mibData.getValue().getStringValue();break;
                                        case 7: job.jobId=mibData.getValue().getStringValue();break;
                                        case 8: job.datetime=mibData.getValue().getStringValue();break;
                                        case 9: job.user=mibData.getValue().getStringValue();break;
                                        case 10:job.media+=" , "+mibData.getValue().getStringValue();break;
                                        case 11:job.media+=" , "+mibData.getValue().getStringValue();break;
                                    }
                                }

                            }
                            // The loop ends once the OID from getNext no longer contains the
                            // column-2 prefix. Otherwise that OID becomes the start of the next
                            // getNext, which moves to the next row.
                            if(curOid.indexOf("1.3.6.1.4.1.367.3.2.1.3.2.1.1.1.2") == -1) break;
                            mainOid = curOid;
                            // Each completed row is printed to standard output; rows are not
                            // collected or returned.
                            System.out.println("--------------------------");
                            System.out.println(job.toString());
                            System.out.println("--------------------------");
                        } while(true);
                    }
                }
         } catch (Exception e) {
             e.printStackTrace();
             throw new java.net.SocketException(e.getMessage());
         }finally {
           manager.close();

         }
        return nValue;
    }

}
