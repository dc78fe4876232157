package com.hp.systinet.repository.structures;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the hosting platform's ResultStatus: the ids an operation carried out.
 */
public class ResultStatus {
    private final List<Uuid> okIds = new ArrayList<Uuid>();

    public List<Uuid> getOkIds() {
        return okIds;
    }
}
