package com.hp.systinet.platform.lifecycle.governance;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the hosting platform's GovernanceApi: holds which artifact is governed under which
 * parent.
 */
public class GovernanceApi {
    private final Map<Uuid, Uuid> parents = new HashMap<Uuid, Uuid>();

    public void govern(Uuid artifactUuid, Uuid parentUuid) {
        parents.put(artifactUuid, parentUuid);
    }

    /**
     * The record of an artifact in a governance tree, its root included; null for any other.
     */
    public GovernanceRecord getGovernanceRecord(Uuid artifactUuid) {
        if (!parents.containsKey(artifactUuid) && !parents.containsValue(artifactUuid)) {
            return null;
        }
        return new GovernanceRecord(parents.get(artifactUuid));
    }

    /**
     * The root and every artifact under it, at any depth.
     */
    public Set<Uuid> getArtifactUuidsForTree(Uuid root) {
        Set<Uuid> tree = new LinkedHashSet<Uuid>();
        tree.add(root);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (Map.Entry<Uuid, Uuid> entry : parents.entrySet()) {
                if (tree.contains(entry.getValue())) {
                    grown |= tree.add(entry.getKey());
                }
            }
        }
        return tree;
    }
}
