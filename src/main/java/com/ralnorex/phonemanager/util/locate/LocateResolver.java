/*
 * Looks up a latitude and longitude for one cell tower, given its CID, LAC, MNC and MCC in a
 * CELL_ID_Value, by querying the web service chosen with TypeSupport. transform runs a request
 * step that records the URL sent and the raw reply in fields, then a parser that reads those
 * fields and sets the coordinate strings and the error flag. getCoordinate turns that shared state
 * into a GPS_Value afterwards, so it belongs after transform. FindALL, like an unset type, tries
 * the binary Glm endpoint first and falls back to OpenCellID when the Glm step sets the error
 * flag. Every base URL can be replaced through a locate.* system property.
 */
package com.ralnorex.phonemanager.util.locate;

import com.ralnorex.phonemanager.logs.ConsoleDebugLogs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocateResolver {
	
	/**
	 * Selects which service transform queries; FindALL and a null type both reach transform's
	 * final else branch.
	 */
	public enum TypeSupport{
		/**
		 * use www.opencellid.org API
		 */
		OpenCellID,
		
		/**
		 * use Google Maps Geolocation API
		 */
		GoogleApis,
		
		/**
		 * use the Google Glm Map binary protocol
		 */
		GoogleGlmMap,
		
		/**
		 * use Google Maps JSON Providers
		 */
		GoogleLocJson,
		
		/**
		 * Try Google Glm Map first, then OpenCellID if that fails
		 */
		FindALL
	}
	
	/**
	 * Default endpoints; each groupURL...Sent method reads its locate.* system property first and
	 * falls back to these.
	 */
	private static final String OPENCELLID_URL = "http://www.opencellid.org/cell/get"; 
	private static final String OPENCELLID_API_KEY = "YOUR_OPENCELLID_API_KEY"; 
	
	private static final String GOOGLEAPIS_URL = "https://www.googleapis.com/geolocation/v1/geolocate"; 
	private static final String GOOGLEAPIS_API_KEY = "YOUR_GOOGLE_API_KEY";
	
	private static final String GOOGLE_GLM_MAP_URL = "http://www.google.com/glm/mmap";
	
	private static final String GOOGLE_LOC_JSON_URL = "https://www.google.com/loc/json";
	
	/**
	 * Coordinates are kept as text and parsed only in getCoordinate with Double.parseDouble, which
	 * also accepts the "0.0D" text the failure paths store.
	 */
	private String latitude, longitude;
	/**
	 * The last request address and raw response body, overwritten by each request step and written
	 * to the debug log by transform.
	 */
	private String strURLSent, mFullResult;
	/**
	 * Boxed flag that stays null until a request or parse step sets it, so isError and
	 * getCoordinate need one of those steps to have run first.
	 */
	private Boolean error;
	private TypeSupport mCurType;
	
	/**
	 * Cell identifiers read by every request builder; set them through the two-argument
	 * constructor before calling transform.
	 */
	CELL_ID_Value mValue;
	
	//**************************************************
	// LOCALS
	//**************************************************
	
	private String getstrURLSent(){
		return strURLSent;
	}
	
	private String getFullResult(){
		return mFullResult;
	}
	
	/**
	 * Get value that LocateResolver using to convert into position
	 * @return
	 */
	private CELL_ID_Value getValue(){
		return mValue;
	}
	
	/**
	 * whether the last transform failed to produce Latitude & Longitude
	 * @return
	 */
	private Boolean isError(){
		return error;
	}
	
	/**
	 * set whether the last transform failed to produce Latitude & Longitude
	 */
	private void setError(boolean error){
		this.error = error;
	}
	
	//**************************************************
	// CTOR
	//**************************************************
	
	public LocateResolver(){
		
	}
	
	/**
	 * Stores the cell and the service type only; no network work happens until transform.
	 */
	public LocateResolver(TypeSupport mCurType, CELL_ID_Value value){
		setValue(mCurType, value);
	}
	
	//**************************************************
	// SETTER
	//**************************************************
	
	private void setTypeSupport(TypeSupport Value){
		this.mCurType = Value;
	}
	
	private void setValue(TypeSupport mCurType, CELL_ID_Value value){
		setValue(value);
		setTypeSupport(mCurType);
	}
	
	private void setValue(CELL_ID_Value value){
		
		this.mValue = value;
	}
	
	//**************************************************
	// SENDER DATA URL FUNCTION (GROUP API)
	//**************************************************
	
	/**
	 * OpenCellID send
	 * 
	 * example:
	 * http://www.opencellid.org/cell/get?key=<API_KEY>&mcc=<mcc>&mnc=<mnc>&cellid=<cell-id>&lac=<lac>&fmt=<format>
	 * 
	 * @return
	 */
	public String groupURLOpenCellIDSent(){
		// Builds a GET query from the four cell numbers, e.g. MCC 262, MNC 1, CID 1234 and LAC 56
		// give ...?key=<key>&mcc=262&mnc=1&cellid=1234&lac=56&fmt=txt.
		return System.getProperty("locate.opencellid.url", OPENCELLID_URL) + "?key=" + OPENCELLID_API_KEY + "&mcc=" + String.valueOf(getValue().getMCC()) + "&mnc=" + String.valueOf(getValue().getMNC()) + 
				"&cellid=" + String.valueOf(getValue().getCID()) + "&lac=" + String.valueOf(getValue().getLAC()) + "&fmt=txt";
	}
	
	/**
	 * Google APIs send
	 * 
	 * @return
	 */
	public String groupURLGoogleApisSent(){
		// Only the key goes in the query; the cell data travels in the POST body built by
		// transformGoogleApis.
		return System.getProperty("locate.googleapis.url", GOOGLEAPIS_URL) + "?key=" + GOOGLEAPIS_API_KEY;
	}
	
	public String groupURLGoogleGlmMapSent(){
		return System.getProperty("locate.glmmap.url", GOOGLE_GLM_MAP_URL);
	}
	
	public String groupURLGoogleLocJsonSent(){
		return System.getProperty("locate.locjson.url", GOOGLE_LOC_JSON_URL);
	}
	
	//**************************************************
	// TRANSFORM FUNCTION (CONVERT INFO CELL TOWER INTO GPS STANDARDLY)
	//**************************************************
	
	/**
	 * Prepare and convert to location you give cell from constructor
	 */
	public void transform(){
		try{
			// Each branch runs a request step and then its parser, which relies on mFullResult and
			// the coordinate fields the request step left behind.
			if(mCurType == TypeSupport.OpenCellID){
				transformOpenCellID();
				preprocessorResultOpenCellID();
			}else if(mCurType == TypeSupport.GoogleApis){
				transformGoogleApis();
				preprocessorResultGoogleApis();
			}else if(mCurType == TypeSupport.GoogleGlmMap){
				transformGoogleGlmMmap();
				preprocessorResultGoogleGlmMmap();
			}else if(mCurType == TypeSupport.GoogleLocJson){
				transformGoogleLocJson();
				preprocessorResultGoogleLocJson();
			}else{
				// Reached by FindALL and by a null type; the Glm step sets the error flag itself,
				// and only when it is true does OpenCellID run, overwriting the URL, result and
				// coordinates.
				transformGoogleGlmMmap();
				preprocessorResultGoogleGlmMmap();
				
				if(isError()){
					transformOpenCellID();
					preprocessorResultOpenCellID();
				}
			}
			
			ConsoleDebugLogs.Log_Debug("LocationResolver transform url: " + getstrURLSent());
			ConsoleDebugLogs.Log_Debug("LocationResolver transform Result: " + getFullResult());
		}catch(Exception e){
			setError(true);
			ConsoleDebugLogs.Log_Debug("Fatal error occured while trying to transform url: " + getstrURLSent() + "\n" + e.getMessage());
		}
	}
	
	private void transformOpenCellID() throws Exception{
		strURLSent = groupURLOpenCellIDSent();
		
		// A new client per call; the body is read whole into mFullResult without checking the
		// status, so an error reply is left for the parser to reject.
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(strURLSent);
		HttpResponse response = client.execute(request);
		
		mFullResult = EntityUtils.toString(response.getEntity());
	}
	
	/**
	 * split the OpenCellID result into latitude and longitude
	 */
	private void preprocessorResultOpenCellID(){
		// A reply holding either marker string is rejected; otherwise the first two
		// comma-separated fields are taken, e.g. "52.52,13.40,..." gives latitude "52.52" and
		// longitude "13.40", while a reply with no comma throws at tResult[1] into transform's
		// catch.
		if(!getFullResult().contains("err info") && !getFullResult().contains("Cell not found")){
			setError(false);
			String[] tResult = getFullResult().split(",");
			
			latitude = tResult[0];
			longitude = tResult[1];
		}else{
			setError(true);
			
			latitude = "0.0D";
			longitude = "0.0D";
		}
	}
	
	/**
	 * start preprocessor result base on type
	 */
	public void preprocessorResult(){
		// Re-parses the stored mFullResult for the current type without a new request; FindALL and
		// a null type match no branch, and the Glm parser does nothing because its request step
		// already parses.
		if(mCurType == TypeSupport.OpenCellID){
			preprocessorResultOpenCellID();
		}else if(mCurType == TypeSupport.GoogleApis){
			preprocessorResultGoogleApis();
		}else if(mCurType == TypeSupport.GoogleGlmMap){
			preprocessorResultGoogleGlmMmap();
		}else if(mCurType == TypeSupport.GoogleLocJson){
			preprocessorResultGoogleLocJson();
		}
		
		
	}
	
	/**
	 * get GPS value you need to use
	 * @return null if error occured or GPS
	 */
	public GPS_Value getCoordinate(){
		// Failure reaches callers only as null; on success the cell's title is carried into the
		// GPS_Value.
		if(isError()){
			return null;
		}else{
			return new GPS_Value(Double.parseDouble(latitude), Double.parseDouble(longitude), mValue.getTitle());
		}
	}
	
	private void transformGoogleApis() throws Exception{
		strURLSent = groupURLGoogleApisSent();
		// Cleared first so a failed request below leaves null, which preprocessorResultGoogleApis
		// treats as failure instead of parsing an earlier reply.
		mFullResult = null;

		
		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost(strURLSent);
		
		//Prepare JSON to send by setting the entity
		
		try{
			// Body sent is
			// {"cellTowers":[{"cellId","locationAreaCode","mobileCountryCode","mobileNetworkCode"}]}
			// with each number written as a string.
			JSONObject cellTower = new JSONObject();
			
			cellTower.put("cellId", String.valueOf(mValue.getCID()));
			cellTower.put("locationAreaCode", String.valueOf(mValue.getLAC()));
			cellTower.put("mobileCountryCode", String.valueOf(mValue.getMCC()));
			cellTower.put("mobileNetworkCode", String.valueOf(mValue.getMNC()));
			
			JSONArray cellTowers = new JSONArray();
			
			cellTowers.put(cellTower);
			
			JSONObject rootObject = new JSONObject();
			
			rootObject.put("cellTowers", cellTowers);

			
			StringEntity se = new StringEntity(rootObject.toString());   
			se.setContentType("application/json");
			request.setEntity(se);
			
			request.setHeader("Accept", "application/json");
			request.setHeader("Content-type", "application/json");
			
			ResponseHandler<String> responseHandler=new BasicResponseHandler();
			
			// BasicResponseHandler throws for a status of 300 or above. The catch below then
			// leaves mFullResult null.
			mFullResult = client.execute(request, responseHandler);
		}catch (Exception e) {
	        // Exceptions are logged and swallowed here, so transform's catch never sees them; the
	        // null result carries the failure to the parser.
	        ConsoleDebugLogs.Log_Debug("Fatal error occured while trying to transform GoogleApis: " + e.getMessage());
	    }
		
		
	}
	
	/**
	 * parse the Google APIs JSON result into latitude and longitude
	 */
	private void preprocessorResultGoogleApis(){
		
		// A null mFullResult means the last request stored no response body.
		if(mFullResult == null){
			setError(true);
		}else{
			try{
				JSONObject rootObject = new JSONObject(getFullResult());
				
				// Expects {"location":{"lat":..,"lng":..}}; a missing key or a body that is not
				// JSON lands in the catch below and sets the error flag.
				JSONObject location = rootObject.getJSONObject("location");
				
				latitude = location.getString("lat");
				longitude = location.getString("lng");

				setError(false);
			}catch (Exception e) {
				setError(true);
		        ConsoleDebugLogs.Log_Debug("Fatal error occured while trying to preprocessor result: " + e.getMessage());
		    }
		}
	}
	
	private void transformGoogleGlmMmap() throws Exception{
		strURLSent = groupURLGoogleGlmMapSent();
		
		ConsoleDebugLogs.Log_Debug("transformGoogleGlmMmap url: " + getstrURLSent() + 
				"\nCID: " + String.valueOf(mValue.getCID()) + 
				"\nLAC: " + String.valueOf(mValue.getLAC()) + 
				"\nMNC: " + String.valueOf(mValue.getMNC()) + 
				"\nMCC: " + String.valueOf(mValue.getMCC()));
		
		// Reset first so any failure leaves the same "0.0D" text the OpenCellID path uses.
		latitude = "0.0D";
		longitude = "0.0D";
		
		// Send data 
		HttpURLConnection httpConn = null;
		try{ 
			URL url = new URL(strURLSent);
			httpConn = (HttpURLConnection) url.openConnection();
			
			// Output and input are both enabled so the binary request is written and the binary
			// reply read on one connection.
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			
			httpConn.connect();
			
			OutputStream outputStream = httpConn.getOutputStream();
			// isGSM is passed as false, so the type field of the request is written as 5.
			WriteData(outputStream, mValue.getCID(), mValue.getLAC(), mValue.getMNC(), mValue.getMCC(), false);

			InputStream inputStream = httpConn.getInputStream();
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			// The first three reply bytes, a short and a byte, are skipped; the int after them is
			// a status where 0 means two coordinate ints follow.
			dataInputStream.readShort();
			dataInputStream.readByte();
			
			int code = dataInputStream.readInt();
			
			if (code == 0){
				// Coordinates arrive as ints in millionths of a degree and are divided in float,
				// e.g. 52520008 becomes about 52.52.
				latitude = String.valueOf(dataInputStream.readInt() / 1000000.0F);
				longitude = String.valueOf(dataInputStream.readInt() / 1000000.0F);
				mFullResult = "<latitude: " + latitude + ">" + 
						"<longitude: " + longitude + ">";
				setError(false);
			}else{
				// A nonzero status stores this text as the result that transform logs.
				mFullResult = "Cell not found";
				setError(true);
			}
			
			dataInputStream.close();
			outputStream.close();
		}
		catch(Exception e){ 
			setError(true);
			ConsoleDebugLogs.Log_Debug("Fatal error occured while trying to transform Google Glm Mmap: " + e.getMessage());
		}finally{
			// Releases the connection and its streams on every path, a failed read included.
			if (httpConn != null) httpConn.disconnect();
		}
	}
	
	/**
	 * Empty because transformGoogleGlmMmap already fills the coordinates, result text and error
	 * flag.
	 */
	private void preprocessorResultGoogleGlmMmap(){
		
	}
	
	/**
	 * 
	 * @param out
	 * @param cid
	 * @param lac
	 * @param mnc
	 * @param mcc
	 * @throws IOException
	 */
	private void WriteData(OutputStream out, int cid, int lac, int mnc, int mcc, boolean isGSM)
			throws IOException {
		

		// Writes big-endian: header short, zero long, four writeUTF strings each prefixed by a
		// two-byte length, a byte, the network and country codes, the type int, an empty string,
		// CID, LAC, the codes again and two zero ints; flushing without closing leaves the stream
		// to the caller.
		DataOutputStream dataOutputStream = new DataOutputStream(out);
		dataOutputStream.writeShort(21); // header
		dataOutputStream.writeLong(0); // 8 bytes 0s
		dataOutputStream.writeUTF("en"); // language
		dataOutputStream.writeUTF("Android"); // device
		dataOutputStream.writeUTF("1.0"); // version
		dataOutputStream.writeUTF("Web");
		dataOutputStream.writeByte(27);
		
		dataOutputStream.writeInt(mnc); // Cell tower info first
		dataOutputStream.writeInt(mcc);
		// isGSM picks 3 instead of 5 for this field.
		if (isGSM) {
			dataOutputStream.writeInt(3);
		} else {
			dataOutputStream.writeInt(5);
		}
		dataOutputStream.writeUTF("");
		dataOutputStream.writeInt(cid);
		dataOutputStream.writeInt(lac);

		dataOutputStream.writeInt(mnc);
		dataOutputStream.writeInt(mcc);

		dataOutputStream.writeInt(0); // nothing
		dataOutputStream.writeInt(0); // nothing
		dataOutputStream.flush();
	}
	
	/**
	 * 
	 * @param out
	 * @param cid
	 * @param lac
	 * @param mnc
	 * @param mcc
	 * @throws IOException
	 */
	private void writePlainData(OutputStream out, int cid, int lac, int mnc, int mcc, boolean isGSM) throws IOException {
		// Same shape as WriteData, but with fixed zeros where WriteData writes the language and
		// client strings, a zero short that matches the bytes of writeUTF(""), and -1 before the
		// last zero.
		DataOutputStream dataOutputStream = new DataOutputStream(out);
		dataOutputStream.writeShort(14); // header
		dataOutputStream.writeInt(0);
		dataOutputStream.writeInt(0);
		dataOutputStream.writeShort(0);
		dataOutputStream.writeShort(0);
		dataOutputStream.writeShort(0);
		dataOutputStream.writeByte(27);
		
		dataOutputStream.writeInt(mnc); // Cell tower info first
		dataOutputStream.writeInt(mcc);
		if (isGSM) {
			dataOutputStream.writeInt(3);
		} else {
			dataOutputStream.writeInt(5);
		}
		dataOutputStream.writeShort(0);

		dataOutputStream.writeInt(cid);
		dataOutputStream.writeInt(lac);
		dataOutputStream.writeInt(mnc);
		dataOutputStream.writeInt(mcc);

		dataOutputStream.writeInt(-1); // nothing
		dataOutputStream.writeInt(0); // nothing
		dataOutputStream.flush();
	}
	
	private void transformGoogleLocJson() throws Exception{
		strURLSent = groupURLGoogleLocJsonSent();
		
		// Built by concatenation; the inserted values are decimal integers and need no escaping,
		// and request_address is sent as the string "false".
		String data = "{\"cell_towers\": [{\"location_area_code\": \"" + String.valueOf(mValue.getLAC()) + "\", "
				+ "\"mobile_network_code\": \"" + String.valueOf(mValue.getMNC()) + "\", "
						+ "\"cell_id\": \"" + String.valueOf(mValue.getCID()) + "\", "
								+ "\"mobile_country_code\": \"" + String.valueOf(mValue.getMCC()) + "\"}], "
										+ "\"version\": \"1.1.0\", \"request_address\": \"" + String.valueOf(false) + "\"}";
		
		ConsoleDebugLogs.Log_Debug("transformGoogleLocJson url: " + getstrURLSent() + "\ndata: " + data);
		
		latitude = "0.0D";
		longitude = "0.0D";
		
		// Send data 
		HttpURLConnection httpConn = null;
		try{ 
			URL url = new URL(strURLSent);

			httpConn = (HttpURLConnection) url.openConnection();
			
			
			// doOutput lets the JSON body be written through getOutputStream, and
			// setUseCaches(false) keeps a cached reply from being returned.
			httpConn.setRequestMethod("GET");
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setAllowUserInteraction(false); 
			httpConn.setRequestProperty("Content-type", "application/jsonrequest");
			
			OutputStream out = httpConn.getOutputStream();
			
			// Both getBytes here and the InputStreamReader below use the platform default charset.
			out.write(data.getBytes());
			out.close();
	        
        	InputStream in = httpConn.getInputStream();
        	// read the result from the server
        	StringBuilder builder = new StringBuilder();
        	Reader reader = new InputStreamReader(in);
        	char[] buf = new char[1024];
        	int read;
        	// read returns -1 at end of stream, ending the loop; each chunk of up to 1024 chars is
        	// appended as it arrives.
        	while (0 <= (read = reader.read(buf))) {
                builder.append(buf, 0, read);
            }
            
        	in.close();
            httpConn.disconnect();
            
        	mFullResult = builder.toString();
        	// Success here means only that a body arrived; preprocessorResultGoogleLocJson decides
        	// whether it holds coordinates.
        	setError(false);
	        
		}catch(Exception e){ 
			setError(true);
			ConsoleDebugLogs.Log_Debug("Fatal error occured while trying to transform Google Loc Json: " + e.getMessage());
			e.printStackTrace();
		}finally{
			// Releases the connection and its streams on every path, a failed read included.
			if (httpConn != null) httpConn.disconnect();
		}
	}
	
	private void preprocessorResultGoogleLocJson(){
		// Skipped when the request failed, leaving the "0.0D" text and the error flag set.
		if(!isError()){
			try{
				JSONObject rootObject = new JSONObject(getFullResult());
				
				// Expects {"location":{"latitude":..,"longitude":..}} with numeric values; a
				// missing key or a body that is not JSON sets the error flag.
				JSONObject loc = rootObject.getJSONObject("location");
				
				latitude = String.valueOf(loc.getDouble("latitude"));
				longitude = String.valueOf(loc.getDouble("longitude"));
				
				
			}catch(JSONException e){
				setError(true);
				ConsoleDebugLogs.Log_Debug("Fatal error occured while trying preprocessorResultGoogleLocJson: " + e.getMessage());
			}
		}
	}
}
