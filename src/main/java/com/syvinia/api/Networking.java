/*
 * Runs one form-encoded HTTP POST on an AsyncTask background thread and returns the body on the UI
 * thread. execute takes four positional arguments in a fixed order: URL string, HashMap of fields,
 * Integer timeout in ms, and Callback, which doInBackground casts by index. The reply and the
 * callback travel together in a Wrapper from doInBackground to onPostExecute. Failures and non-200
 * statuses produce an empty string rather than an exception, so callers must treat "" as failure.
 */
package com.syvinia.api;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Networking extends AsyncTask<Object, Void, Networking.Wrapper> {

    public interface Callback {
        void onResponse(String rtn);
    }

    /**
     * Carries the callback from the worker thread to onPostExecute, since AsyncTask passes only
     * the result between them.
     */
    public class Wrapper {
        public Callback callback;

        public String rtn;
    }

    @Override
    protected Wrapper doInBackground(Object... param) {
        String stringUrl = (String)param[0];
        String result = "";
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(stringUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            ContentValues postData = new ContentValues();

            // Fields are copied into ContentValues so getQuery can encode them; a null map throws
            // here and ends with an empty result.
            HashMap<String, String> postMap = (HashMap<String, String>)param[1];

            Set<String> postMapkeys = postMap.keySet();

            for (String postMapkey : postMapkeys) {
                postData.put(postMapkey, postMap.get(postMapkey));
            }

            int timeOut = (int) param[2];

            // The same value bounds both establishing the connection and waiting for data while
            // reading.
            urlConnection.setConnectTimeout(timeOut);
            urlConnection.setReadTimeout(timeOut);

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.connect();

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // Body is the encoded query, e.g. a field name with value "a b" is written as
            // name=a+b.
            writer.write(getQuery(postData));
            writer.flush();
            writer.close();
            os.close();

            // Only a 200 body is read; any other status leaves result empty.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String tmp;
                while((tmp = reader.readLine()) != null) {
                    // readLine drops line breaks, so a multi-line reply is joined without
                    // separators.
                    result += tmp;
                }
                reader.close();

            }


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e){
            Log.d("DEBUG_MSG", "network error " + e.toString());
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }

        // Built even after a failure, so the callback always fires, with "" in that case.
        Wrapper rtnValue = new Networking.Wrapper();
        rtnValue.callback = (Networking.Callback)param[3];
        rtnValue.rtn = result;

        return rtnValue;
    }

    @Override
    protected void onPostExecute(Wrapper wrapper) {
        super.onPostExecute(wrapper);
        // Runs on the UI thread, so callback code may touch views.
        wrapper.callback.onResponse(wrapper.rtn);
    }

    /**
     * Joins every entry as key=value with & between them, URL-encoding each side in UTF-8 and
     * following valueSet iteration order; an empty set yields "".
     */
    private String getQuery(ContentValues cv) throws UnsupportedEncodingException {
        StringBuilder sbQuery = new StringBuilder();
        boolean bFirst = true;  //check flag needs & or not
        Iterator it = cv.valueSet().iterator();

        while (it.hasNext()) {
            if (bFirst)  bFirst=false;
            else  sbQuery.append("&");

            Map.Entry me = (Map.Entry)it.next();
            String key = (String)me.getKey();
            String value = me.getValue().toString();
            sbQuery.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
        }

        return sbQuery.toString();
    }
}
