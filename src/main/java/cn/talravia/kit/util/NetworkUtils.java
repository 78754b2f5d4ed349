/*
 * Answers whether the device is online, at three levels of proof: an active network reported as
 * connected, an active network the system has validated as reaching the internet, and a real ping
 * to a host. The first two read ConnectivityManager and return at once. pingHost starts an
 * external process and waits for it, so it blocks the calling thread.
 */
package cn.talravia.kit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NetworkUtils {

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context yields false instead of throwing.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
            boolean isConnected = mNetworkInfo != null && mNetworkInfo.isConnected();
            // Both isConnected() and the CONNECTED state must hold for true.
            if (mNetworkInfo != null && isConnected) {
                return mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }

    public static boolean hasInternetCapability(Context context) {
        boolean isConnected = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 23 the answer is the VALIDATED capability of the active network, which the
        // system sets only after confirming internet access. If no capabilities are returned, the
        // result stays false. Older versions use the same connected-state check as
        // isNetworkConnected.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities =
                    manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (networkCapabilities != null){
                isConnected =
                        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        } else {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            boolean connect = networkInfo != null && networkInfo.isConnected();
            if (networkInfo != null && connect) {
                return networkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return isConnected;
    }

    /**
     * ping 指定主机，为空时 ping www.baidu.com
     */
    public static final boolean pingHost(String ip) {
        if (ip == null || ip.equals("")) {
            ip = "www.baidu.com";
        }
        Process process = null;
        try {
            // Sends 3 echo requests (-c), with -w 100 setting ping's overall deadline in seconds.
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "3", "-w", "100", ip});
            InputStream input = process.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // The output is read to the end so the process cannot stall on a full pipe before
            // waitFor. Exit status 0 means ping received replies.
            while ((line = in.readLine()) != null){
                buffer.append(line);
            }
            int status = process.waitFor();
            if (status == 0) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        } finally {
            // destroy also closes the process's streams, the reader's among them
            if (process != null) {
                process.destroy();
            }
        }
    }
}
