package com.lanvotor.merchantyouc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NetworkUtils {

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // This scans every network the service reports, not only the active one. One network in
        // the CONNECTED state is enough to return true, even if it is not the default route.
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        if (networkInfos != null && networkInfos.length > 0) {
            for (int i = 0; i < networkInfos.length; i++) {
                //判断当前网络状态是否为连接状态
                if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    // 读取 eth0 的 carrier 判断网线是否连接
    public static boolean checkLan() {
        BufferedReader br = null;
        try {
            {
                // The kernel's carrier file for eth0 reads "1" when a link is detected and "0"
                // when it is not. If the file is missing, the command prints nothing on stdout and
                // the method falls through to false.
                Process p = Runtime.getRuntime().exec("cat /sys/class/net/eth0/carrier");
                br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                // Lines other than "0" or "1" are skipped. No output, or an exception, gives
                // false, so "unknown" and "unplugged" look the same to the caller.
                while ((line = br.readLine()) != null) {
                    Log.i("tag", "carrier is " + line);
                    if ("0".equals(line)) {
                        return false;
                    } else if ("1".equals(line)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * 返回当前的网络状态
     *
     * @param context
     * @return 0：没网络 1：以太网 2：wifi
     */
    public static int getNetMode(Context context) {
        if (context == null) {
            return 0;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return 0;
        }

        // isAvailable is tested here, not isConnected. A network that is available but still
        // connecting therefore passes this check.
        boolean isConnectd = info.isAvailable();
        Log.e("ssss  ", "网络连接 =" + isConnectd + "，连接方式：" + info.getType() + " ," + info.getTypeName());

        if (!isConnectd) {
            return 0;
        }

        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        // Any other transport type, such as mobile data, is reported as 0, the same as having no
        // network.
        return 0;
    }


    /**
     * 判断当前连接的网络是否为WiFi
     *
     * @return true: 是
     */
    public static boolean isWifi(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        // Only the type of the active network is checked, not whether it is connected.
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return true;
        return false;
    }


    public static String getIpAddressString() {
        try {
            // The first non-loopback IPv4 address wins, in the order NetworkInterface lists the
            // interfaces. With several interfaces up (for example Wi-Fi and Ethernet), which
            // address is returned depends on that order. Use getIpAddressForInterfaces to ask for
            // a specific device.
            for (Enumeration<NetworkInterface> enNetI = NetworkInterface
                    .getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = netI
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }


    //获取ip地址
    public static String getIpAddressForInterfaces(String devName) {
        try {

            for (Enumeration<NetworkInterface> netInterfaces = NetworkInterface
                    .getNetworkInterfaces(); netInterfaces.hasMoreElements(); ) {
                NetworkInterface ni = netInterfaces.nextElement();
                if (!ni.isUp())
                    continue;

                // The display name must match exactly, for example "eth0" or "wlan0". A null
                // devName throws a NullPointerException here, which the catch below turns into
                // "error".
                if (!devName.equals(ni.getDisplayName()))
                    continue;

                for (Enumeration<InetAddress> enumIpAddr = ni
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress ip = enumIpAddr.nextElement();
                    if (ip instanceof Inet4Address)
                        return ip.getHostAddress();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "error";
    }


    /**
     * This applies the same filter as getIpAddressForInterfaces: the interface must be up and its
     * display name must equal devName. It then converts the network prefix length of that
     * interface's first IPv4 address into dotted form. It returns "error" when nothing matches.
     */
    public static String getIpAddressMaskForInterfaces(String devName) {
        String mask = "error";

        try {
            for (Enumeration<NetworkInterface> netInterfaces = NetworkInterface
                    .getNetworkInterfaces(); netInterfaces.hasMoreElements(); ) {

                NetworkInterface ni = netInterfaces.nextElement();

                if (!ni.isUp() || !devName.equals(ni.getDisplayName())) {
                    continue;
                } else {
                    for (InterfaceAddress interfaceAddr : ni.getInterfaceAddresses()) {
                        InetAddress address = interfaceAddr.getAddress();
                        if (address instanceof Inet4Address) {
                            short maskLength = interfaceAddr.getNetworkPrefixLength();

                            mask = calcMaskByPrefixLength(maskLength);

                            return mask;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return mask;
    }

    public static String calcMaskByPrefixLength(int length) {
        int mask = 0xffffffff << (32 - length);
        int partsNum = 4;
        int bitsOfPart = 8;
        int maskParts[] = new int[partsNum];
        int selector = 0x000000ff;

        for (int i = 0; i < maskParts.length; i++) {
            int pos = maskParts.length - 1 - i;
            // The right shift is arithmetic, so the high bits stay 1. That does not matter here,
            // because the selector keeps only the low 8 bits of each shifted value.
            maskParts[pos] = (mask >> (i * bitsOfPart)) & selector;
        }

        String result = "" + maskParts[0];
        for (int i = 1; i < maskParts.length; i++) {
            result = result + "." + maskParts[i];
        }
        return result;
    }


    public static String getGateWay() {

        Process p = null;
        try {
            p = Runtime.getRuntime().exec("ip route list table 0");
            BufferedReader errorReader = new BufferedReader(
                    new InputStreamReader(p.getErrorStream()));
            BufferedReader inputReader = new BufferedReader(
                    new InputStreamReader(p.getInputStream()));
            String line = inputReader.readLine();
            if (line == null) {
                return "error";
            }
            return line.split("\\s+")[2];
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                // destroy ends the ip process whether or not its output was fully read.
                p.destroy();
            }
        }

        return "error";
    }

    /**
     * 获取Dns值
     *
     * @return
     */
    public static String getDns(Context context) {


        // Values read from system properties are preferred. ConnectivityManager is asked only when
        // that returns nothing.
        String[] dnsarray = getDnsFromCommand();

        if (dnsarray == null || dnsarray.length == 0) {
            dnsarray = getDnsFromConnectionManager(context);
        }

        StringBuffer result = new StringBuffer();
        if (dnsarray != null) {
            for (int i = 0; i < dnsarray.length; i++) {
                result.append(dnsarray[i]).append(" / ");
            }
        }
        return result.toString();
    }

    /**
     * 通CONNECTIVITY_SERVICE获取DNS
     *
     * @param context
     * @return
     */
    private static String[] getDnsFromConnectionManager(Context context) {
        List<String> dnsList = new LinkedList<String>();
        // LinkProperties is only available from API 21. Older devices, or a null context, get an
        // empty array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    Network[] allNetworks = connectivityManager.getAllNetworks();
                    for (int i = 0; i < allNetworks.length; ++i) {
                        Network net = allNetworks[i];
                        NetworkInfo netInfo = connectivityManager.getNetworkInfo(net);

                        if (netInfo != null) {
                            // Networks are matched by transport type to the active network. DNS
                            // servers from every network of that type are collected, so the list
                            // can contain entries from more than one network and can contain
                            // duplicates.
                            if (netInfo.getType() == activeNetInfo.getType()) {
                                LinkProperties properties = connectivityManager.getLinkProperties(net);
                                List<InetAddress> dnsServers = properties.getDnsServers();

                                for (Iterator<InetAddress> it = dnsServers.iterator(); it.hasNext(); ) {
                                    InetAddress dns = it.next();
                                    dnsList.add(dns.getHostAddress());
                                }
                            }
                        }
                    }
                }
            }
        }

        return dnsList.isEmpty() ? new String[0] : dnsList.toArray(new String[dnsList.size()]);
    }

    /**
     * 通过getprop命令获取DNS
     *
     * @return
     */
    public static String[] getDnsFromCommand() {

        List<String> dnsList = new LinkedList<String>();
        LineNumberReader lnr = null;

        try {
            Process process = Runtime.getRuntime().exec("getprop");

            InputStream in = process.getInputStream();

            final String PREFIX = "]: [";
            final String VALUE_POSTFIX = "]";

            lnr = new LineNumberReader(new InputStreamReader(in));

            for (String line = null; (line = lnr.readLine()) != null; ) {
                int index = line.indexOf(PREFIX);
                if (index == -1) {
                    continue;
                }

                String key = line.substring(1, index);
                String value = line.substring(index + PREFIX.length(), line.length() - VALUE_POSTFIX.length());

                // A key is kept only if it ends in .dns or .dns1 to .dns4. Other numbered suffixes
                // are ignored.
                if (!key.endsWith(".dns") && !key.endsWith(".dns1") && !key.endsWith(".dns2") && !key.endsWith(".dns3") && !key.endsWith(".dns4")) {
                    continue;
                }

                // For a numeric literal, getByName only parses the text. A host name would trigger
                // a lookup, and a failing lookup throws. That exception is caught below and ends
                // the whole scan with whatever was collected so far.
                InetAddress dns = InetAddress.getByName(value);

                if (dns == null) {
                    continue;
                }

                final String host = dns.getHostAddress();
                if (host != null && host.length() > 0) {
                    dnsList.add(host);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (lnr != null) {
                try {
                    lnr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return dnsList.isEmpty() ? new String[0] : dnsList.toArray(new String[dnsList.size()]);

    }

    /**
     * ping 百度判断外网是否可用
     */
    public static final boolean pingBaiDu() {

        String result = null;
        BufferedReader in = null;
        try {
            String ip = "www.baidu.com";// ping 的地址
            /**
             * ping -c 3 -w 100 中 ，-c 是指ping的次数 3是指ping 3次 ， 还有-w 100地方，100 是指超时时间
             */
            Process p = Runtime.getRuntime().exec(
                    "ping -c 3 -w 100 "
                            + ip);// ping3次

            // 读取ping的内容
            InputStream input = p.getInputStream();
            in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            // The ping output is read to the end before waitFor is called. If the process filled
            // its output pipe with nobody reading, it would block, and waitFor would never return.
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            Log.d("------ping-----", "result content : " + stringBuffer.toString());
            // ping的状态
            int status = p.waitFor();
            // Only an exit status of 0 counts as reachable. The result string only feeds the log
            // line in the finally block.
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            Log.d("----result---", "result = " + result);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    public static String badCase1(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // DhcpInfo and WifiInfo describe the Wi-Fi connection only. Their int addresses are in the
        // byte order that intToIp expects.
        DhcpInfo dInfo = wifiManager.getDhcpInfo();
        WifiInfo wInfo = wifiManager.getConnectionInfo();

        Log.e("ssss" + "-badcase#1", "ipAddress: " + intToIp(dInfo.ipAddress));
        Log.e("ssss" + "-badcase#1", "netmask: " + intToIp(dInfo.netmask));
        Log.e("ssss" + "-badcase#1", "gateway: " + intToIp(dInfo.gateway));
        Log.e("ssss" + "-badcase#1", "serverAddress: " + intToIp(dInfo.serverAddress));
        Log.e("ssss" + "-badcase#1", "dns1: " + intToIp(dInfo.dns1));
        Log.e("ssss" + "-badcase#1", "dns2: " + intToIp(dInfo.dns2));
        Log.e("ssss" + "-badcase#1", "leaseDuration: " + dInfo.leaseDuration);

        Log.e("ssss" + "-badcase#1", "ipAddress: " + intToIp(wInfo.getIpAddress()));
        Log.e("ssss" + "-badcase#1", "macAddress: " + wInfo.getMacAddress());

        // Of all the logged values, only the netmask from the DHCP lease is returned.
        return  intToIp(dInfo.netmask);
    }

    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    /**
     * 获取本机eth0的子网掩码
     */
    public static String getLocalMask() {
        BufferedReader buf1 = null;
        try {
            Process p = Runtime.getRuntime().exec("ifconfig eth0");
            StringBuilder buf = new StringBuilder();
            // 获得返回值
            buf1 = new BufferedReader(new InputStreamReader(p
                    .getInputStream()));
            String str = null;
            while ((str = buf1.readLine()) != null) {
                buf.append(str);
            }
            String ip = buf.toString();

            if (ip.contains("Mask:")) {
                ip = ip.substring(ip.lastIndexOf("Mask:") + 5);
            } else if (ip.contains("mask")) {
                ip = ip.substring(ip.lastIndexOf("mask ") + 5);
            } else {
                // null is returned when the output contains neither form, and also when the
                // command fails.
                return null;
            }

            return ip.split(" ")[0];
        } catch (IOException e) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(baos));
            baos.toString();
        } catch (NullPointerException e) {

        } finally {
            if (buf1 != null) {
                try {
                    buf1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * This uses the same lowest-byte-first order as intToIp. Only the low 32 bits of the long are
     * used.
     */
    public static String long2ip(long ip) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (ip & 0xff))).append('.');
        sb.append(String.valueOf((int) ((ip >> 8) & 0xff))).append('.');
        sb.append(String.valueOf((int) ((ip >> 16) & 0xff))).append('.');
        sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
        return sb.toString();
    }
}
