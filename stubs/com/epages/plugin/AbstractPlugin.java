/*
 * Stand-in for the host platform's plug-in base class, which is not available here. Written from
 * this plug-in's calls: a Guice module that also binds the plug-in's default configuration.
 */
package com.epages.plugin;

import com.google.inject.AbstractModule;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ConfigurationRuntimeException;
import org.apache.commons.configuration.PropertiesConfiguration;

public abstract class AbstractPlugin extends AbstractModule {

    /**
     * Binds the unqualified Configuration to the properties file at path, which commons-configuration
     * looks up in its usual places, the classpath among them.
     */
    protected void bindToDefaultConfig(String path) {
        try {
            bind(Configuration.class).toInstance(new PropertiesConfiguration(path));
        } catch (ConfigurationException e) {
            throw new ConfigurationRuntimeException(e);
        }
    }
}
