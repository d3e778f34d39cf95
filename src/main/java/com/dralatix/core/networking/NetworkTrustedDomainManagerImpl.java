/*
 * Decides whether a url's host is one of the listed domains or a subdomain of one;
 * NetworkManagerImpl asks it before sending an Authorization header.
 */
package com.dralatix.core.networking;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Trusted domains given as a list of host names.
 */
public class NetworkTrustedDomainManagerImpl implements NetworkTrustedDomainManager {

    private final List<String> trustedDomains;

    public NetworkTrustedDomainManagerImpl(List<String> trustedDomains) {
        // A null list is kept as an empty list, so no url matches.
        this.trustedDomains = trustedDomains != null ? trustedDomains : new ArrayList<String>();
    }

    @Override
    public List<String> getTrustedDomains() {
        return trustedDomains;
    }

    @Override
    public boolean isTrustedDomainWithURL(String url) {
        String host = url != null ? Uri.parse(url).getHost() : null;
        // A null url, or one with no host such as a relative path, never matches.
        if (host == null) {
            return false;
        }
        for (String domain : trustedDomains) {
            // Matching ignores case and needs a dot before the suffix: for example.com,
            // api.example.com and EXAMPLE.COM match, while badexample.com does not.
            if (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
