package com.gardenia.internet;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the offline almanac file in the background and writes it to external storage; the
 * result string is "success" or "fail".
 */
public class ServerCommunication extends AsyncTask<String, Void, String>
{
    @Override
    protected String doInBackground(String... f_url)
    {
            try
            {
                //  Offline almanac period and resolution
                int Period = 1;
                int Resolution = 1;

                int bufferSize = 8192;

                // The system property ublox.server points the download at another server.
                // Period and Resolution are appended to the query string, so changing them changes
                // what the server returns.
                URL url = new URL(System.getProperty("ublox.server", "https://offline-live1.services.u-blox.com") + "/GetOfflineData.ashx?token=YOUR_UBLOX_TOKEN;gnss=gps;alm=gps;period=" + Period + ";resolution=" + Resolution);
                // This opens its own connection just to read the length, which is -1 when no
                // length is sent; the value is only logged.
                int lenghtOfFile = ((HttpURLConnection) url.openConnection()).getContentLength();
                //  Save to .Ubx file

                Log.d("ServerCommunication", "191 : lenghtOfFile = " + lenghtOfFile);
                //  Download MGA File
                InputStream is = new BufferedInputStream(url.openStream(), bufferSize);
                try {
                //  Delete and save as new file
                File fileDic = new File("/sdcard/mgaofflinePh.ubx");
                // The old file is removed first, so the file holds only this download.
                if(fileDic.exists())fileDic.delete();
                OutputStream os = new FileOutputStream(fileDic);
                try {

                //  Read data
                byte data[] = new byte[1024];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop.
                while (( count = is.read(data)) > 0){
                    os.write(data, 0, count);
                }
                os.flush();
                } finally {
                //  Close files
                os.close();
                }
                } finally {
                is.close();
                }
            } catch (Exception e) {
                // Any failure here, whether network, file or URL, gives "fail".
                Log.e("Error: ", String.valueOf(e.getMessage()), e);
                return "fail";
            }
            Log.d("ServerCommunication", "238 : Download success");
            return "success";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onProgressUpdate(String... progress) {
    }

    @Override
    protected void onPostExecute(String result) {
    }
}
