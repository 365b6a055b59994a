/*
 * Shared helpers for the app: a connectivity check across every network the system reports, a
 * generic SOAP caller that sends a method name plus name/value pairs to one endpoint and returns
 * the reply as text, and a word capitalizer. The constants hold the endpoint, the namespace, the
 * marker string returned on network failure, and the share and store texts the screens use.
 */
package com.brabetia.newhindijokes.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ClsCommon {
    public static final String DeviceType = "Android";

    /**
     * URL takes the system property "service.url" when set, else the default. InternetProblem is
     * the marker CallWebservice returns on host or socket failure, so callers compare the result
     * against it.
     */
    public static final String URL = System.getProperty("service.url", "http://service.host.example/service.asmx"),
            InternetProblem = "NetworkException", NAMESPACE = "http://tempuri.org/",
            SOAP_ACTION_PRE = "http://tempuri.org/";

    public static final String NoInternetMessage = "Internet connection not available. Please try again later.";
    public static final String ShareLink = "Hey,use this wonderful app Bootery.\nhttps://play.google.com/store/apps/details?id=in.bootery";
    public static final String googleURLShareLink = "https://play.google.com/store/apps/details?id=in.bootery";
    public static final String GoogleMarkeLink = "market://details?id=in.bootery";

    public static final float version = 1.00f;

    @SuppressWarnings({"deprecation"})
    public static boolean isNetworkAvailable(Activity mActivity) {
        ConnectivityManager connectivity = (ConnectivityManager) mActivity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            Log.d("isNetworkAvailable", " connectivity is null");
        } else {
            Log.d("isNetworkAvailable", " connectivity is not null");
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                Log.d("isNetworkAvailable", " info is not null");
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    } else {
                        Log.d("isNetworkAvailable", " info[" + i + "] is not connected");
                    }
                }
            } else {
                Log.d("isNetworkAvailable", " info is null");
            }
        }
        return false;
    }

    /**
     * Example: ("M", "a", "1") sends method M with property a=1 and SOAP action NAMESPACE + "M".
     * If a name has no value after it, params[i + 1] goes out of range, the general catch swallows
     * it, and "" is returned.
     */
    public static String CallWebservice(String... params) throws Exception {
        String responseStr = "";
        try {
            // params[0] is the method name, followed by name/value pairs
            SoapObject request = new SoapObject(NAMESPACE, params[0]);
            Log.d("SERVICE", "SERVICE " + params[0]);
            for (int i = 1; i < params.length; i = i + 2) {
                // Only non-empty values are logged, but every pair is added to the request,
                // including null values.
                if (params[i + 1] != null && params[i + 1].length() > 0)
                    Log.d("SERVICE", "PARAM " + params[i] + "=" + params[i + 1]);
                request.addProperty(params[i], params[i + 1]);
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(100);
            envelope.encodingStyle = "UTF-8";
            // With dotNet set, ksoap2 qualifies the parameters with the namespace, which ASMX
            // services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            HttpTransportSE ht =
                    new HttpTransportSE(URL);
            Log.i("URL", URL);
            ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            ht.call(SOAP_ACTION_PRE + params[0], envelope);
            Object response = envelope.getResponse();
            // A null response throws here; the general catch then leaves responseStr as "".
            responseStr = response.toString();
        } catch (UnknownHostException e) {
            Log.i("Error message", e.getMessage());
            responseStr = InternetProblem;
        } catch (SocketException e) {
            Log.i("Error message", e.getMessage());
            responseStr = InternetProblem;
        } catch (Exception e) {
            // Any failure other than the two network ones returns the empty string rather than the
            // marker.
            e.printStackTrace();
        }

        return responseStr;
    }


    /**
     * Lowercases the whole string first, then uppercases a letter only at the start or after a
     * space. Example: "hELLO wORLD-foo" gives "Hello World-foo". In "1st", the digit does not
     * clear the flag, so the result is "1St".
     */
    public static String capitalizeAllWords(String str) {
        String phrase = "";
        boolean capitalize = true;
        for (char c : str.toLowerCase(Locale.ENGLISH).toCharArray()) {
            if (Character.isLetter(c) && capitalize) {
                phrase += Character.toUpperCase(c);
                capitalize = false;
            } else {
                if (c == ' ') {
                    capitalize = true;
                }
                phrase += c;
            }
        }
        return phrase;
    }
}
