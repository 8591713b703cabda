/*
 * Turns a LatLng into a street address on a background thread. It uses the Google geocoding JSON
 * web service and then passes the text to an AddressImpl listener on the UI thread. The result is
 * the first match's formatted_address. It is "no" when the status is not OK or any exception
 * occurs, and null when the HTTP status is not 200. setAddressListener must be called before
 * execute, because onPostExecute calls the listener without checking it.
 */
package com.rennotec.tools;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AddressGeocoderAsyncTask extends AsyncTask<LatLng, String, String> {
	public void setAddressListener(AddressImpl impl) {
		addImpl = impl;
	}
	AddressImpl addImpl;
	String address;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(String result) {
		Log.i("地址", "" + result);
		addImpl.addressArrail(result);
		super.onPostExecute(result);
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected String doInBackground(LatLng... params) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// Only the first coordinate passed to execute is used.
			LatLng point = params[0];
			System.out.println(point.latitude+"  "+point.longitude);
			// The %s placeholders format each double in Double.toString form.
			String url = String.format("http://maps.google.com/maps/api/geocode/json?sensor=true&latlng=%s,%s", point.latitude, point.longitude);
			Log.e("AddressGeocoderAsyncTask", "..."+point);
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode()==200){
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				// Drops a leading byte order mark so that the JSON parser sees '{' as the first
				// character.
				strResult = JSONTokener(strResult);
				Log.i("返回的数据", "..."+strResult);
				JSONObject jsonObject = new JSONObject(strResult);
				if(jsonObject.get("status") != null && jsonObject.get("status").equals("OK")){
					// If results is empty, get(0) throws and the catch returns "no".
					address = ((JSONObject) jsonObject.getJSONArray("results").get(0)).get("formatted_address").toString();
				}else{
					return "no";
				}
			} else {
				Log.i("Weather", "请求错误!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "no";
		} finally {
			// Runs on every path, including the early returns, to release the client's
			// connections.
			httpclient.getConnectionManager().shutdown();
		}
		return address;
	}
	@SuppressWarnings("unused")
	public String JSONTokener(String in) {
		// consume an optional byte order mark (BOM) if it exists
		if (in != null && in.startsWith("\ufeff")) {
			in = in.substring(1);
		}
		return in;
	}
	
	public interface AddressImpl{
		void addressArrail(String address);
	}
}
