/**
 * Holds one billing record's text fields; the five-argument constructor sets user, project, phase,
 * bill code and notes, leaving id and customfield1 null.
 */
public class BillingItem{
  String id;
  String user;
  String project;
  String phase;
  String billcode;
  String notes;
  String customfield1;
  
  BillingItem(){}
  
  BillingItem(String user, String proj, String phase, String billcode, String notes){
    this.user = user;
    this.project = proj;
    this.phase = phase;
    this.billcode = billcode;
    this.notes = notes;
  }
}
