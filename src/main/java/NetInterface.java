/*
 * Talks to one server and port fixed at construction. upload and post send a text body by POST and
 * downloadEx saves a GET response to a file, all through the device SDK's HTTP class with the same
 * steps: connect, open the request, add a Host header, send, read the body in 1024-byte chunks,
 * disconnect. sendFileMultipart posts files as multipart form data through Apache Commons
 * HttpClient. The first three reset errstatus to 0 and record failure codes there, which callers
 * read through getErrorStatus after the call.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Dictionary;
import java.util.Enumeration;

import jp.co.ricoh.dsdk.net.HTTP;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class NetInterface {
	/**
	 * Codes: -1 connect or send failure, -2 read failure (send failure in downloadEx), -3 response
	 * processing failure in downloadEx, -4 output file not opened; sendFileMultipart stores a
	 * non-200 HTTP status.
	 */
	int errstatus = 0;
	String server;
	int port = 80;
	NetInterfaceImpl handler = null;
	boolean dataAvailable = false;
	/**
	 * Body of the last post whose read completed; a failed post leaves the previous value.
	 */
	String responseData = "";
	
	public NetInterface(String svr, int prt)
	{
		server = svr;
		port = prt;
	}
	
	public void setHandler(NetInterfaceImpl handler)
	{
		this.handler = handler;
	}
	
	public int getErrorStatus()
	{
		return this.errstatus;
	}

	public boolean isDataAvailable() {
		return dataAvailable;
	}

	public boolean upload(String url, String xml) {
		Logging.WriteLn("posting to " + server + url);
		
		errstatus = 0;
		boolean status = false;		
		byte[] data = new byte[1024];
		int len = data.length;
		int readcount = 0;
		HTTP http = new HTTP();
		try {
			http.connect(server, port, "", "");
		} catch (Exception e) {
			errstatus = -1;
			e.printStackTrace();
			return false;
		}				

		try {
			http.openRequest("POST", url);
			http.addHeaderToRequest("Host", server);
			http.setBodyForRequest(xml);
			http.sendRequest();
		} catch (Exception e) {
			errstatus = -1;
			e.printStackTrace();
		}
		
		try {
			
			if (errstatus == 0) {

				StringBuffer buf = new StringBuffer();

				int contentLength = 0;
				try
				{				
					// Content-Length is only logged; a missing or unparsable value is ignored and
					// the body is read until readResponseBody returns 0 or less.
					contentLength = Integer.parseInt(http
						.getResponseHeaderValue("Content-Length"));
					Logging.WriteLn("response content length: " + contentLength);
				}
				catch (Exception ev)
				{					
				}

				while ((readcount = http.readResponseBody(data, len)) > 0) {
					String text = new String(data, 0, readcount);
					buf.append(text);
				}  	
				
				String responseStr = buf.toString();
				
				// Success needs a closing reply tag plus an empty error attribute or
				// status="success"; indexOf > 0 ignores a match at position 0. A body ending in
				// </reply> with status="failed" returns false while errstatus stays 0.
				if (responseStr.indexOf("</reply>") > 0)
				{
					
					if (responseStr.indexOf("error=\"\"") > 0
							|| responseStr.indexOf("status=\"success\"") > 0)
							status = true;
				}
				
			}
		} catch (Exception e) {
			errstatus = -2;
			e.printStackTrace();
		}

		try {
			http.disconnect();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		
		http = null;		
		
		Logging.WriteLn("upload complete." + Integer.toString(errstatus));	
		
		return status;
	}

	public boolean post(String url, String xml) {
		Logging.WriteLn("posting to " + server + url);
		
		errstatus = 0;
		boolean status = false;		
		byte[] data = new byte[1024];
		int len = data.length;
		int readcount = 0;
		HTTP http = new HTTP();
		try {
			http.connect(server, port, "", "");
		} catch (Exception e) {
			errstatus = -1;
			e.printStackTrace();
			return false;
		}				

		try {
			http.openRequest("POST", url);
			http.addHeaderToRequest("Host", server);
			http.addHeaderToRequest("Client-ip", DeviceInfo.systemIPAddress);
			http.addHeaderToRequest("Serial", DeviceInfo.deviceSerialNumber);
			http.setBodyForRequest(xml);
			http.sendRequest();
		} catch (Exception e) {
			errstatus = -1;
			e.printStackTrace();
		}
		
		try {
			
			if (errstatus == 0) {

				// Raw bytes are decoded once at the end, so a multi-byte character split across
				// two chunks still decodes as one character.
				ByteArrayOutputStream buf = new ByteArrayOutputStream();

				int contentLength = 0;
				try
				{				
					contentLength = Integer.parseInt(http
						.getResponseHeaderValue("Content-Length"));
					Logging.DebugWrite("response content length: " + contentLength);
				}
				catch (Exception ev)
				{					
				}

				while ((readcount = http.readResponseBody(data, len)) > 0) {
					buf.write(data, 0, readcount);
				}  	
				
				this.responseData = buf.toString();
				// True means only that the body was read; neither the HTTP status nor the content
				// is checked.
				status = true;				
			}
		} catch (Exception e) {
			errstatus = -2;
			e.printStackTrace();
		}

		try {
			http.disconnect();
		} catch (Exception e) {
			e.printStackTrace();			
		}
		
		http = null;		
		
		Logging.WriteLn("post complete." + Integer.toString(errstatus));	
		
		return status;
	}

	public boolean downloadEx(String url, String outputfile, String validStart) {
		errstatus = 0;
		dataAvailable = false;	
		byte[] data = new byte[1024];
		int len = data.length;
		Logging.WriteLn("requesting download " + server + url);

		HTTP http = new HTTP();
		try {
			http.connect(server, port, "", "");
		} catch (Exception e) {
			e.printStackTrace();
			errstatus = -1;
			// Every path returns true, even this connect failure, so callers must check
			// getErrorStatus and isDataAvailable.
			return true;
		}				

		OutputStream output = null;
		File file = new File(outputfile);
		int readcount = 0;
		
		boolean writeOK = true;
		boolean firstTime = true;
		
		try {
			http.openRequest("GET", url);
			http.addHeaderToRequest("Host", server);
			http.sendRequest();
		} catch (Exception e) {
			// The read below is still attempted; errstatus keeps -2 because -3 is only set while
			// it is 0.
			errstatus = -2;
			e.printStackTrace();
			Logging.DebugWrite("failed to send request to server");
		}

		try {

			Logging.WriteLn("downloading...");
			int totalRead = 0;
			// If the header can't be parsed, the exception skips the whole read loop, nothing is
			// written, and errstatus becomes -3 unless it already holds -2.
			int contentLength = Integer.parseInt(http
					.getResponseHeaderValue("Content-Length"));
			Logging.DebugWrite("response content length: " + contentLength);

			while ((readcount = http.readResponseBody(data, len)) > 0) {
				totalRead += readcount;
				String text = new String(data, 0, readcount);
				
				if (firstTime)
					Logging.println(">>>>>" + text.substring(0, Math.min(4, text.length())));
				
				// only write the file if the first block contains the expected start marker
				if (firstTime && (text.indexOf(validStart) < 0))
				{					
					// Only the first chunk, up to 1024 bytes, is searched; once writeOK is false
					// it stays false, so the file is never opened and an existing file is left
					// untouched.
					writeOK = false;
				}		
				firstTime = false;

				if (writeOK && output == null) {
					try {
						// No append: an existing file is replaced once the marker check passes.
						output = new FileOutputStream(file);
					} catch (Exception fx) {
						fx.printStackTrace();
						errstatus = -4;
						break;
					}
				}
				if (writeOK && (output != null)) {
					dataAvailable = true;
					output.write(data, 0, readcount);					
					// Logs only when the total lands exactly on a multiple of 200 KB; full
					// 1024-byte chunks hit it every 200th chunk, shorter reads can skip a mark.
					if ((totalRead % (1024*200)) == 0)
						Logging.DebugWrite("downloading " + Integer.toString(totalRead / 1024) + " KB");
				}
			}
		} catch (Exception e) {
			// A write failure mid-stream leaves a partial file and dataAvailable true.
			if (errstatus == 0)
				errstatus = -3;
			e.printStackTrace();
			Logging.DebugWrite("failed to process response from server");
		}
		try {

			if (output != null) {
				output.close();
			}
			http.disconnect();
		} catch (Exception e) {
			e.printStackTrace();			
		}		
		
		http = null;
		output = null;
		
		Logging.WriteLn("download complete." + Integer.toString(errstatus));	
		Logging.WriteLn("Ready");
		
		return true;
	}
	
	/**
     * Sends multi part form data to the server, using apache commons httpclient
     * @param webmethod path to the web method
     * @param filenames source file names; only its length is used
     * @param files files added to the post
     * @param headerList headers to add
     * @return true if the server answered 200 with a success response
     */
    public boolean sendFileMultipart(
            String webmethod, //  path to the web method
            String [] filenames, // sourceFileName value, should be an array
            File [] files, // files added to the post
            Dictionary headerList // headers to add
            ) {
        boolean bOK = false;

        HttpClient client = new HttpClient();

        // build the full URL
        String url =  "http://" + this.server + ":" + this.port + "" + webmethod;
        Logging.DebugWrite("sending multipart to " + this.server);
        
        PostMethod filePost = new PostMethod(url);
        client.setConnectionTimeout(8000);

        int statusCode = 0;

        try{
            // set up the form data
            // set the value for sourceFileName, which is used by the web service
            int filecount = filenames.length;
            Logging.DebugWrite("uploading " + filecount);
            Part[] parts = new Part[filecount * 2];
            int j = 0;
            for (int i = 0; i < filecount; i++)
            {
            	// Two parts per file, both named from files[i]; filenames only sets the count, so
            	// files needs at least that many entries, or the index error is caught and false
            	// returned.
            	parts[j] = new StringPart("sourceFileName", files[i].getName());
            	// set the file to add to the post
            	parts[j+1] = new FilePart("file", files[i].getName(), files[i]);
            	j += 2;
            }
            filePost.setRequestEntity(
                    new MultipartRequestEntity(parts, filePost.getParams()));

            // set up the headers
            Enumeration e = headerList.keys();
            while(e.hasMoreElements())
            {
                // Keys and values must be Strings; any other type fails the cast and the method
                // returns false.
                String key = (String) e.nextElement();
                filePost.addRequestHeader(key, (String)headerList.get(key));
            }

            // send the file
            statusCode = client.executeMethod(filePost);
            // check the response
            String responseBody = new String(filePost.getResponseBody());

            // A non-200 response stores its status in errstatus; a 200 succeeds only if the body
            // contains "success" anywhere, else false with errstatus unchanged.
            if (statusCode != HttpStatus.SC_OK)
            {
                Logging.DebugWrite(filePost.getStatusLine().toString());
                this.errstatus = statusCode;
            }
            else if (responseBody.indexOf("success") >= 0)
            {
                bOK = true;
            }
    		
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on every path, including exceptions.
            filePost.releaseConnection();
        }
        return bOK;
    }

}
