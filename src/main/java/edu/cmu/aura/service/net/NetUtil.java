package edu.cmu.aura.service.net;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * Utility functions for networking.
 * 
 * <p>
 * Right now, it's only function is to determine this hosts's IP address.
 * 
 */
public class NetUtil {
    /**
     * Hostname or ip address.
     */
    private static String hostName;

    /**
     * If set, it's value is used for the the hostname to use when
     * starting servers.
     */
    private static final String PROPERTY_NAME = "edu.cmu.aura.service.net.HostName";

    /**
     * Get the hostname from a property.
     */
    static {
        hostName = System.getProperty(PROPERTY_NAME);

        if (   (hostName == null)
            || (hostName.trim().length() == 0)
            || (hostName.equals("ip"))
            || (hostName.equals("detect"))
            || (hostName.toLowerCase().equals("hostname"))) {
            try {
                InetAddress[] localInetAddresses =
                    Inet4Address.getAllByName(InetAddress.getLocalHost().getHostName());
                // Find first non link-local IPv4 address
                for (int i = 0; i < localInetAddresses.length; i++) {
                    if (localInetAddresses[i] instanceof Inet4Address
                        && !localInetAddresses[i].isLinkLocalAddress()) {
                        hostName = localInetAddresses[i].getHostAddress();
                        break;
                    }
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set the hostname used for starting servers.
     *
     * @param hostName The name to set.
     */
    public static final void setHostName(String hostName) {
        if (   (NetUtil.hostName != null) 
            && (!NetUtil.hostName.equals(hostName))) {
            throw new RuntimeException("attempt to change hostName");
        }
        NetUtil.hostName = hostName;
    }

    /**
     * Get the name to use for a the host part when create StringLiterals
     * and sockets.
     * 
     * <p>
     * The property <i>edu.cmu.aura.service.net.HostName</i> can be set to
     * one the following values:
     * - unset, empty, "ip", "detect" or "hostname" in any case: the code attempts to
     *     detect this host's ip address. It uses the first non link-local IPv4 address as
     *     this host's ip address.
     * - any other value: uses this value as the host name.
     * 
     * @return  The name.
     */
    public final static String getHostName() {
        if (hostName != null) {
            return hostName;
        }
        throw new RuntimeException(PROPERTY_NAME + " not set");
    }
}
