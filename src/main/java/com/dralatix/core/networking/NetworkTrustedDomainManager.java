package com.dralatix.core.networking;

import java.util.List;

/**
 * The domains that may receive the app's credentials (the Authorization header).
 */
public interface NetworkTrustedDomainManager {

    List<String> getTrustedDomains();

    /**
     * True when the url's host is a trusted domain or a subdomain of one.
     */
    boolean isTrustedDomainWithURL(String url);
}
