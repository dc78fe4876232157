package com.hp.systinet.repository.command;

/**
 * Stand-in for the hosting platform's FindCommand: artifacts of an sdm name in a domain.
 */
public class FindCommand {
    private final String sdmName;
    private String domainId;

    public FindCommand(String sdmName) {
        this.sdmName = sdmName;
    }

    public String getSdmName() {
        return sdmName;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }
}
