package com.hp.systinet.repository.structures;

/**
 * Stand-in for the hosting platform's ArtifactPartSelector: names the property part to load. The
 * stand-in repository always hands out whole copies, which hold that part.
 */
public class ArtifactPartSelector {
    private final String part;

    public ArtifactPartSelector(String part) {
        this.part = part;
    }
}
