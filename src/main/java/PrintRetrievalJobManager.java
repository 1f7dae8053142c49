/*
 * Fetches a user's held print documents from a web service and sends control requests for chosen
 * ones, either cancel, release, or print and delete. Each request is an XML string built by a
 * prepare method and posted through a new NetInterface to the stored server and port. The list
 * response is parsed by DataCacheReader into a DocumentListReader. setServerInfo may change the
 * target between calls, and the device serial given at construction goes into every request.
 */
import Abacus.APRDocument;

import java.util.ArrayList;

	public class PrintRetrievalJobManager {

		private String _server;
		private int _port = 80;
		private String _deviceSerial;

		/**
		 * False only when the server is exactly the empty string.
		 */
		public boolean isInitialized() {
			return !"".equals(_server);
		}

		public PrintRetrievalJobManager(String serialnum, String server, int port) {
			_server = server;
			_port = port;
			_deviceSerial = serialnum;
		}

		public void setServerInfo(String server, int port) {
			_server = server;
			_port = port;
		}

		/**
		 * A failed download skips parsing, and parse exceptions are only printed, so either way
		 * the caller gets whatever the reader holds. Passing null as the id makes the request ask
		 * for the whole list.
		 */
		public ArrayList getMyDocuments(String loggedinUser) {
			DocumentListReader reader = new DocumentListReader();
			String xmlData = downloadMyDocuments(loggedinUser, null);
			if (xmlData != null) {
				DataCacheReader dcr = null;
				try {
					dcr = new DataCacheReader();
					dcr.load(xmlData, false, reader);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return reader.getDocumentList();
		}

		public boolean removeDocuments(ArrayList documents) {
			// An empty user yields an empty escaped user attribute, and with no options the
			// attributes block is omitted.
			return documentControl("", "cancel", documents, null);
		}

		public boolean printDocuments(ArrayList documents, PrintOptions printOptions, boolean delete) {
			// The delete flag only chooses the operation name, "print_delete" or "release"; the
			// options go into the request either way.
			if (delete)
				return documentControl("", "print_delete", documents, printOptions);
			else
				return documentControl("", "release", documents, printOptions);
		}

		/**
		 * Returns the post result, and false when building or posting throws; any server response
		 * is written to the debug log.
		 */
		private boolean documentControl(String user, String operation, ArrayList documents, PrintOptions printOptions) {
			String request = prepareDocumentCtrlData(user, operation, documents, printOptions);
			Logging.DebugWrite(request);
			boolean status = false;
			NetInterface netconn = null;
			try {
				netconn = new NetInterface(_server, _port);
				String url = "/AbacusWebServices/AbacusWebServicesExt.dll?DocumentControl";
				status = netconn.post(url, request);
			} catch (Exception e) {
				Logging.ErrorLn("EXCEPTION: PrintRetrievalJobManager documentControl: " + e.toString());
				e.printStackTrace();
				Logging.DebugWrite("failed to set document control: " + e.getMessage());
				status = false;
			}

			if (null != netconn.responseData) {
				Logging.DebugWrite(netconn.responseData);
			}

			return status;
		}

		/**
		 * Only the user is escaped; IDs, serial and option values are inserted as given. Example:
		 * two documents A and B with "cancel" give one job element each, storeid A then B, all
		 * inside a single document_control element.
		 */
		private String prepareDocumentCtrlData(String user, String operation, ArrayList documents, PrintOptions printOptions) {
			String data = "<document_control user=\"" + DataManager.escapeXML(user) + "\">";
			for (int i = 0; i < documents.size(); i++) {
				APRDocument document = (APRDocument)documents.get(i);
				data += "<job storeid=\"" + document.ID + "\" operation=\"" + operation + "\" deviceserial=\"" + _deviceSerial + "\"/>";
			}

			if (printOptions != null) {
				data += "<attributes>";
				data += "<item name=\"copies\" value=\"" + printOptions.Copies + "\"/>";
				data += "<item name=\"color\" value=\"" + printOptions.Color + "\"/>";
				data += "<item name=\"duplex\" value=\"" + printOptions.Duplex + "\"/>";
				data += "<item name=\"staple\" value=\"" + printOptions.Staple + "\"/>";
				data += "</attributes>";
			}
			data += "</document_control>";
			return data;
		}

		private String preparePostData(String user, String serial, String id) {
			String data = "<getmydocuments_request user=\"" + DataManager.escapeXML(user) + "\" serial=\"" + serial + "\">";
			// The joblist element is added only for a non-null, non-empty id.
			if ((null != id) && (!"".equals(id)))
				data += "<joblist><job id=\"" + id + "\" /></joblist>";
			data += "</getmydocuments_request>";
			return data;
		}

		private String downloadMyDocuments(String loggedinUser, String did) {
			Logging.DebugWrite("start my documents");
			String request = preparePostData(loggedinUser, _deviceSerial, did);
			boolean status = false;
			NetInterface netconn = null;
			try {
				netconn = new NetInterface(_server, _port);
				String url = "/AbacusWebServices/AbacusWebServicesExt.dll?GetMyDocumentList";
				status = netconn.post(url, request);
			} catch (Exception e) {
				e.printStackTrace();
				Logging.DebugWrite("failed to get my documents: " + e.getMessage());
				status = false;
			}
			// responseData is returned only when the post succeeded; otherwise the result is null
			// and the end message is logged.
			if (status)
				return netconn.responseData;
			Logging.DebugWrite("end get my documents");
			return null;
		}
	}
