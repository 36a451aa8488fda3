/*
 * Queries the cache server over UDP with one request datagram and one reply per call, each on a
 * fresh socket closed by try-with-resources. Each request begins with a random three-character id,
 * and a reply counts only if it starts with that id. get parses a REQ reply into a ShopInfo, while
 * isAvailable expects the matching PONG within a third of the timeout.
 */
package com.epages.aspooldbcache;

import com.epages.commons.guid.GUID;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Random;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ShopInfoServiceImpl implements ShopInfoService {
    private static final Logger log = LoggerFactory.getLogger(ShopInfoServiceImpl.class);
    private static final RandomString randomString = new RandomString(3);
    private final AsPoolDBCacheDatagramPacketFactory packetFactory;
    private final AsPoolDBCacheConfig config;

    @Inject
    public ShopInfoServiceImpl(AsPoolDBCacheConfig config, AsPoolDBCacheDatagramPacketFactory packetFactory){
        this.packetFactory = packetFactory;
        this.config = config;
    }

    @Override
    public ShopInfo get(String host, String shopPublicId) throws IOException {
        String requestId = randomString.nextString();
        // For id k3z, host h and shop id 42 this sends 'k3z REQ h /epages/42. rest'.
        String sendString = requestId + " REQ " + host + " /epages/" + shopPublicId + ". rest";
        byte sendBuf[] = sendString.getBytes(StandardCharsets.UTF_8);
        DatagramPacket requestPacket = packetFactory.create(sendBuf);
        if(requestPacket == null){
            throw new UnknownHostException("cache server host cannot be resolved, please check ServerConfig.xml");
        }
        try(DatagramSocket socket = new DatagramSocket()){
            // A reply that does not arrive in time raises SocketTimeoutException, an IOException
            // that get passes on to its caller.
            socket.setSoTimeout(config.getSoTimeout());
            socket.send(requestPacket);
            // Replies longer than 256 bytes are cut to the buffer size when received.
            byte[] receive = new byte[256];
            DatagramPacket responsePacket = new DatagramPacket(receive, receive.length);
            socket.receive(responsePacket);
            // The reply is decoded with the platform default charset, while the request was
            // encoded as UTF-8.
            String received = new String(responsePacket.getData(), 0, responsePacket.getLength());
            log.debug("received: '{}'", received);
            // The id check discards replies meant for another request; a mismatch is an unchecked
            // RuntimeException, not an IOException.
            if(!received.startsWith(requestId)){
                throw new RuntimeException("Missmatching requestId: sent '"+requestId+"' received '"+received.substring(0, 3));
            }
            String[] tokens = received.split("\\s+");
            // DNF in the second field means no cache entry; any other reply needs at least eleven
            // fields or indexing throws.
            if("DNF".equals(tokens[1])){
                return null;
            }else{
                // the response carries the store name and the shop GUID as the 10th and 11th fields
                return createResult(tokens[9], tokens[10]);
            }
        }
    }

    @Override
    public boolean isAvailable(){
        String requestId = randomString.nextString();
        String sendString = requestId + " PING check";
        byte[] sendBuf = sendString.getBytes(StandardCharsets.UTF_8);
        DatagramPacket requestPacket = packetFactory.create(sendBuf);
        if(requestPacket == null){
            return false;
        }
        try(DatagramSocket socket = new DatagramSocket()){
            // Integer division turns 3000 into 1000 ms, but a timeout below 3 gives 0, which
            // DatagramSocket treats as waiting forever.
            socket.setSoTimeout(config.getSoTimeout() / 3);
            socket.send(requestPacket);
            // The expected PONG is exactly as long as the PING, e.g. 14 bytes for 'k3z PING
            // check'.
            byte[] receive = new byte[sendBuf.length];
            DatagramPacket responsePacket = new DatagramPacket(receive, receive.length);
            socket.receive(responsePacket);
            String received = new String(responsePacket.getData(), 0, responsePacket.getLength());
            log.debug("received: '{}'", received);
            return (requestId + " PONG check").equalsIgnoreCase(received);
        }catch(IOException e){
            log.error("AsPoolDbCacheServer not available", e);
            return false;
        }
    }

    private ShopInfo createResult(String storename, String shopGUID) {
        ShopInfo result = new ShopInfo();
        result.setGuid(new GUID(shopGUID));
        result.setStorename(storename);
        return result;
    }


    /**
     * Draws ids from 36 symbols, digits then lowercase letters, so length 3 gives 46,656 possible
     * ids.
     */
    static final class RandomString {
        private static final char[] symbols;

        static {
            StringBuilder tmp = new StringBuilder();
            for (char ch = '0'; ch <= '9'; ++ch)
                tmp.append(ch);
            for (char ch = 'a'; ch <= 'z'; ++ch)
                tmp.append(ch);
            symbols = tmp.toString().toCharArray();
        }

        private final Random random = new SecureRandom();
        private final char[] buf;

        public RandomString(int length) {
            if (length < 1)
                throw new IllegalArgumentException("length < 1: " + length);
            buf = new char[length];
        }

        public String nextString() {
            for (int idx = 0; idx < buf.length; ++idx)
                buf[idx] = symbols[random.nextInt(symbols.length)];
            return new String(buf);
        }
    }
}
