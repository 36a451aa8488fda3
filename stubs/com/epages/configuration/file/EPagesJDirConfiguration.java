/*
 * Stand-in for the host platform's configuration class, which is not available here. Written from
 * this plug-in's one call: the ep6 config directory is the system property ep6.configdir, or
 * "conf" below the working directory when it is unset.
 */
package com.epages.configuration.file;

import java.io.File;

public class EPagesJDirConfiguration {

    public File getEp6ConfigDir() {
        return new File(System.getProperty("ep6.configdir", "conf"));
    }
}
