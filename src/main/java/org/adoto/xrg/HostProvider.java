package org.adoto.xrg;

/**
 * Hosts the remote-config client talks to.
 */
public interface HostProvider {
    String getHost();

    String getReportHost();
}
