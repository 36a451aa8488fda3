/*
 * Loads ServerConfig.xml as a commons-configuration XMLConfiguration, which the plugin exposes as
 * the @AsPoolCacheDB Configuration holding the cache server host and port. The file in the
 * directory from getEp6ConfigDir takes priority. Only when that file does not exist is the bare
 * file name handed to XMLConfiguration to resolve on its own. Load errors are rethrown unchecked,
 * so injecting anything that needs this configuration fails.
 */
package com.epages.aspooldbcache;

import com.epages.configuration.file.EPagesJDirConfiguration;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Provider;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ConfigurationRuntimeException;
import org.apache.commons.configuration.XMLConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ServerConfigXmlProvider implements Provider<Configuration> {

    private final static Logger log = LoggerFactory.getLogger(ServerConfigXmlProvider.class);
    private static final String FILENAME = "ServerConfig.xml";
    private final EPagesJDirConfiguration configuration;

    @Inject
    public ServerConfigXmlProvider(EPagesJDirConfiguration configuration){
        this.configuration = configuration;
    }

    @Override
    public Configuration get() {
        File fileInEp6ConfigDir = new File(configuration.getEp6ConfigDir(), FILENAME);
        // An existing file that fails to parse is not retried by name, and the failure is final.
        if(fileInEp6ConfigDir.exists()){
            log.info("loading config file {}", fileInEp6ConfigDir);
            try{
                XMLConfiguration config = new XMLConfiguration(fileInEp6ConfigDir);
                log.info("config file loaded: {}" , config.getBasePath());
                return config;
            }catch (ConfigurationException e){
                log.error("config file not found: {}", fileInEp6ConfigDir);
                throw new ConfigurationRuntimeException(e);
            }
        }else{
            log.info("file {} not found",  fileInEp6ConfigDir);
            log.info("searching on the classpath...");
            try{
                // A bare name lets commons-configuration search its usual locations, including the
                // classpath.
                XMLConfiguration config = new XMLConfiguration(FILENAME);
                log.info("config file loaded: {}" ,  config.getBasePath());
                return config;
            }catch (ConfigurationException e){
                log.error("config file not found: {}", FILENAME);
                throw new ConfigurationRuntimeException(e);
            }
        }
    }
}
