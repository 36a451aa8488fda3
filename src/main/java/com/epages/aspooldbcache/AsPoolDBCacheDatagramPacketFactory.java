/*
 * Builds the UDP request datagrams for the cache server. Each packet is addressed with the host
 * and port from the ServerConfig.xml configuration that the plugin binds under @AsPoolCacheDB.
 * Both values are read afresh for every packet. A host that cannot be resolved yields null instead
 * of an exception, and callers turn that into an error or a failed availability check.
 */
package com.epages.aspooldbcache;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.inject.Inject;

import org.apache.commons.configuration.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class AsPoolDBCacheDatagramPacketFactory {
    private static final Logger log = LoggerFactory.getLogger(AsPoolDBCacheDatagramPacketFactory.class);
    private final Configuration config;

    @Inject
    public AsPoolDBCacheDatagramPacketFactory(@AsPoolCacheDB Configuration config){

        this.config = config;
    }

    public DatagramPacket create(byte[] sendBuf){
        InetAddress address = getInetAddress();
        if(address != null){
            DatagramPacket packet = new DatagramPacket(sendBuf, sendBuf.length);
            packet.setPort(config.getInt("cacheservers.server[@port]"));
            packet.setAddress(address);
            return packet;
        }else{
            return null;
        }
    }

    private InetAddress getInetAddress() {
        try{
            return InetAddress.getByName(config.getString("cacheservers.server[@host]"));
        }catch(UnknownHostException e){
            log.error("please check ServerConfig.xml", e);
            // Null tells create that resolution failed, so it returns no packet.
            return null;
        }
    }
}
