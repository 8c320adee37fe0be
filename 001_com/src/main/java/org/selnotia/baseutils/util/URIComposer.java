package org.selnotia.baseutils.util;

import org.selnotia.baseutils.common.ConstKeys;

/**
 * Utility class construct URIs & URLs.
 */
public class URIComposer implements ConstKeys {

    /**
     * The default protocol used in building server addresses.
     * 
     */
    private static final String HTTP = "http";

    /**
     * Prevent the class from being instantiated.
     */
    private URIComposer() {
        
    }
    
    /**
     * Builds a URI String.
     * 
     * @param gateway
     * @param version
     * @param basePath
     * @param path
     * @return
     */
    public static String getURI(String gateway, String version, String basePath, String path) {
        return new Path().add(gateway, version, basePath, path).toString();
    }

    /**
     * Builds a URL using the basic address, protocol & path.
     * 
     * @param protocol
     * @param address
     * @param path
     * @return a URl address or null
     */
    public static String getURL (String protocol, String address, String path) {
        StringBuilder builder = new StringBuilder();
        //check if address is valid
        if(!FormatUtils.isValid(address)) {
            return null;
        }
        //add protocol if valid (ie: http|https, etc & `://`)
        if(FormatUtils.isValid(protocol)) {
            // An invalid protocol omits the scheme and "//" entirely.
            builder.append(protocol).append(":").append("//");
        }
        //add the remaining server address info
        builder.append(address);
        //add slash
        builder.append("/");
        //add path if valid
        if(FormatUtils.isValid(path)) {
            builder.append(path);
        }
        return builder.toString();
    }

    /**
     * Builds a URL using the basic gateway address and port & protocol.
     * 
     * @param protocol the http|https protocol being used
     * @param host the gateway ip address
     * @param port the gateway ip port being used
     * @return a URl address or null
     */
    public static String getServerAddress (String host, String port, String protocol) {
        StringBuilder builder = new StringBuilder();
        //check if host is valid
        if(!FormatUtils.isValid(host)) {
            return null;
        }
        //add protocol if valid ie: http|https, etc
        if(FormatUtils.isValid(protocol)) {
            builder.append(protocol).append(":").append("//");
        }
        //add host
        builder.append(host);
        //ensure there is a valid port
        if(FormatUtils.isValid(port)) {
            builder.append(":").append(port);
        }
        //append slash
        builder.append("/");
        return builder.toString();
    }

    /**
     * Builds a URL using the basic gateway address, port & protocol.
     * 
     * @param host the gateway ip address
     * @param port the gateway ip port being used
     * @return a URl address or null
     */
    public static String getServerAddress (String host, String port) {
        // The scheme defaults to "http".
        return getServerAddress(host, port, HTTP);
    }

}
