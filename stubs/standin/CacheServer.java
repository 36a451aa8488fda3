/*
 * Stand-in for the UDP cache server, which is outside this project. It answers "ID PING check"
 * with "ID PONG check", and "ID REQ servername /epages/SHOPID. rest" with
 * "ID OK servername /epages/SHOPID. - - - - - storename GUID" when the shop is in the data file,
 * else "ID DNF". The data file holds one shop a line: servername, shop id, store name and GUID.
 * Usage: java -cp target/classes standin.CacheServer PORT SHOPS_FILE
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class CacheServer {

    public static void main(String[] args) throws IOException {
        Map<String, String> shops = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[1]))) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 4) {
                shops.put(fields[0] + " /epages/" + fields[1] + ".", fields[2] + " " + fields[3]);
            }
        }
        int port = Integer.parseInt(args[0]);
        try (DatagramSocket socket = new DatagramSocket(port, InetAddress.getLoopbackAddress())) {
            System.out.println("cache server stand-in on port " + port + " with " + shops.size() + " shops");
            byte[] buf = new byte[512];
            while (true) {
                DatagramPacket request = new DatagramPacket(buf, buf.length);
                socket.receive(request);
                String[] req = new String(buf, 0, request.getLength(), StandardCharsets.UTF_8).split("\\s+");
                String reply;
                if (req.length == 3 && "PING".equals(req[1])) {
                    reply = req[0] + " PONG " + req[2];
                } else if (req.length >= 4 && "REQ".equals(req[1])) {
                    String shop = shops.get(req[2] + " " + req[3]);
                    reply = shop == null ? req[0] + " DNF" : req[0] + " OK " + req[2] + " " + req[3] + " - - - - - " + shop;
                } else {
                    continue;
                }
                byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(out, out.length, request.getSocketAddress()));
            }
        }
    }
}
