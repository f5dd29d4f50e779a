package scratch;

import com.lanvotor.merchantyouc.standin.StandInServer;
import org.junit.Test;
import java.io.*;
import java.net.*;

public class ProbeTest {
    static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true); c.setRequestMethod("POST");
        c.getOutputStream().write(body.getBytes("UTF-8"));
        InputStream in = c.getInputStream(); ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192]; int n; while ((n = in.read(b)) > 0) o.write(b, 0, n);
        return o.toString("UTF-8");
    }
    @Test
    public void probe() throws Exception {
        String url = StandInServer.start();
        String tok = StandInServer.get().tokenFor("13800000000");
        for (String req : System.getProperty("reqs", "").split(";;")) {
            if (req.isEmpty()) continue;
            String body = "{\"request\":{\"token\":\"" + tok + "\"," + req + "}}";
            System.out.println("REQ " + req + "\nANS " + post(url, body));
        }
        StandInServer.stop();
    }
}
