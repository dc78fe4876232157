/*
 * Checks DomainMigrationServiceImpl against fresh in-memory repository, governance and rule
 * storage objects, wired by the example's createService before each test, so whatever a test
 * stores or governs is what the service reads. Chunks are compared as sets of uuid strings, so
 * item order does not count. The tests cover projects kept whole in one atomic chunk, whole
 * governance trees pulled in from one member, traversal rules followed only inside the source
 * domain, chunk length splitting single artifacts, and chunks read before a move being refused
 * afterwards.
 */
package com.hp.systinet.repository.domain.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.platform.lifecycle.governance.GovernanceApi;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.domain.example.DomainMigrationExample;
import com.hp.systinet.repository.domain.structures.DomainChunk;
import com.hp.systinet.repository.domain.structures.DomainChunkItem;
import com.hp.systinet.repository.domain.structures.DomainMigrationReason;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.repository.traversal.rule.TraversalRuleSetStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class DomainMigrationServiceImplTest {

    private RepositoryService repositoryService;
    private GovernanceApi governanceApi;
    private TraversalRuleSetStorage traversalRuleSetStorage;
    private DomainMigrationServiceImpl service;

    /**
     * Runs before every test, so no stored artifact, governance link or rule carries over from one
     * test to the next.
     */
    @Before
    public void wire() {
        repositoryService = new RepositoryService();
        governanceApi = new GovernanceApi();
        traversalRuleSetStorage = new TraversalRuleSetStorage();
        service = DomainMigrationExample.createService(repositoryService, governanceApi, traversalRuleSetStorage);
    }

    /**
     * Owner "admin" is what a move without an owner must leave in place, as
     * moveChunkMovesAtomicAndSharedChunks checks.
     */
    private ArtifactBase artifact(String uuid, String sdmName, String domain) {
        return new ArtifactBase(new Uuid(uuid), sdmName, domain, "admin");
    }

    private void store(ArtifactBase... artifacts) {
        for (ArtifactBase ab : artifacts) {
            repositoryService.storeArtifact(ab);
        }
    }

    /** A project p with parts a and b in domain d1. */
    private void storeProject() {
        ArtifactBase p = artifact("p", "hpsoaProjectArtifact", "d1");
        ArtifactBase a = artifact("a", "serviceArtifact", "d1");
        ArtifactBase b = artifact("b", "serviceArtifact", "d1");
        p.relate("r_consistsOf", a, "r_partOf");
        p.relate("r_consistsOf", b, "r_partOf");
        store(p, a, b);
    }

    /**
     * As a set, the order and any duplicates of items are dropped before comparing.
     */
    private static Set<String> uuids(DomainChunk chunk) {
        List<Uuid> uuids = new ArrayList<Uuid>();
        for (DomainChunkItem item : chunk.getItems()) {
            uuids.add(item.getUuid());
        }
        return names(uuids);
    }

    private static Set<String> names(List<Uuid> uuids) {
        Set<String> names = new HashSet<String>();
        for (Uuid uuid : uuids) {
            names.add(uuid.toString());
        }
        return names;
    }

    private static Set<String> set(String... values) {
        return new HashSet<String>(Arrays.asList(values));
    }

    private static List<Uuid> ids(String... values) {
        List<Uuid> ids = new ArrayList<Uuid>();
        for (String value : values) {
            ids.add(new Uuid(value));
        }
        return ids;
    }

    /**
     * Returns the first chunk with the given flag and fails the test where there is none; later
     * chunks with the same flag are not looked at, so callers check the chunk count where it
     * matters.
     */
    private DomainChunk only(List<DomainChunk> chunks, boolean atomic) {
        for (DomainChunk chunk : chunks) {
            if (chunk.isAtomic() == atomic) {
                return chunk;
            }
        }
        throw new AssertionError("no chunk with atomic=" + atomic);
    }

    @Test
    public void prepareChunksOfDomainKeepsProjectTogether() {
        storeProject();
        store(artifact("x", "documentationArtifact", "d1"), artifact("y", "documentationArtifact", "d1"),
                artifact("z", "documentationArtifact", "d2"));
        // Domain d1 holds p, a, b, x and y; z in d2 must stay out, giving one atomic chunk for the
        // project and one shared chunk for x and y.
        List<DomainChunk> chunks = service.prepareChunks("d1");
        assertEquals(2, chunks.size());
        assertEquals(set("p", "a", "b"), uuids(only(chunks, true)));
        assertEquals(set("x", "y"), uuids(only(chunks, false)));
    }

    @Test
    public void prepareChunksBringsGovernanceTree() {
        store(artifact("root", "serviceArtifact", "d1"), artifact("c1", "serviceArtifact", "d1"),
                artifact("c2", "serviceArtifact", "d1"), artifact("leaf", "serviceArtifact", "d1"));
        // Tree: c1 and c2 under root, leaf under c2.
        governanceApi.govern(new Uuid("c1"), new Uuid("root"));
        governanceApi.govern(new Uuid("c2"), new Uuid("root"));
        governanceApi.govern(new Uuid("leaf"), new Uuid("c2"));
        List<DomainChunk> chunks = service.prepareChunks(ids("c1"));
        assertEquals(1, chunks.size());
        assertTrue(chunks.get(0).isAtomic());
        assertEquals(set("root", "c1", "c2", "leaf"), uuids(chunks.get(0)));
        // Every added item must name c1, the input, as its parent, even leaf, whose governance
        // parent is c2.
        for (DomainChunkItem item : chunks.get(0).getItems()) {
            if (!item.getUuid().equals(new Uuid("c1"))) {
                assertEquals(DomainMigrationReason.GOVERNANCE_TREE, item.getReason());
                assertEquals(new Uuid("c1"), item.getParentUuid());
            }
        }
    }

    @Test
    public void prepareChunksFollowsTraversalRuleInsideDomain() {
        ArtifactBase client = artifact("client", "webServiceArtifact", "d1");
        ArtifactBase near = artifact("near", "endpointArtifact", "d1");
        ArtifactBase far = artifact("far", "endpointArtifact", "d2");
        client.relate("r_uses", near, null);
        client.relate("r_uses", far, null);
        store(client, near, far);
        traversalRuleSetStorage.storeRule("uses", "r_uses");
        // Rule "uses" follows r_uses; far is reached but lies in d2, so only near may join client.
        List<DomainChunk> chunks = service.prepareChunks(ids("client"), Arrays.asList("uses"), 10);
        assertEquals(1, chunks.size());
        assertEquals(set("client", "near"), uuids(chunks.get(0)));
        for (DomainChunkItem item : chunks.get(0).getItems()) {
            assertEquals(item.getUuid().equals(new Uuid("near")) ? DomainMigrationReason.TRAVERSAL_RULE
                    : DomainMigrationReason.INPUT, item.getReason());
        }
    }

    @Test
    public void moveChunkMovesAtomicAndSharedChunks() {
        storeProject();
        store(artifact("x", "documentationArtifact", "d1"));
        List<DomainChunk> chunks = service.prepareChunks("d1");
        // The shared chunk moves with owner bob and the atomic one without an owner, so only x
        // should change owner.
        ResultStatus shared = service.moveChunk(only(chunks, false), "d2", "bob");
        ResultStatus atomic = service.moveChunk(only(chunks, true), "d2");
        assertEquals(ids("x"), shared.getOkIds());
        assertEquals(set("p", "a", "b"), names(atomic.getOkIds()));
        for (String uuid : Arrays.asList("p", "a", "b", "x")) {
            ArtifactBase stored = repositoryService.getArtifact(new Uuid(uuid), null);
            assertEquals("d2", stored.getDomain());
            assertEquals(uuid.equals("x") ? "bob" : "admin", stored.getOwner());
        }
    }

    @Test
    public void chunkLengthSplitsSingleArtifacts() {
        List<Uuid> inputs = new ArrayList<Uuid>();
        // 101 single artifacts, one more than the default chunk length this test expects.
        for (int i = 0; i < 101; i++) {
            store(artifact("s" + i, "documentationArtifact", "d1"));
            inputs.add(new Uuid("s" + i));
        }
        List<Integer> sizes = new ArrayList<Integer>();
        // First five with length 2 and no rules: 5 items split as 2, 2, 1.
        for (DomainChunk chunk : service.prepareChunks(inputs.subList(0, 5), null, 2)) {
            sizes.add(chunk.getItems().size());
        }
        assertEquals(Arrays.asList(2, 2, 1), sizes);
        sizes.clear();
        // No length given: 101 items split as 100 and 1.
        for (DomainChunk chunk : service.prepareChunks(inputs, null, null)) {
            sizes.add(chunk.getItems().size());
        }
        assertEquals(Arrays.asList(100, 1), sizes);
    }

    @Test
    public void inputsReachingOneGroupShareOneAtomicChunk() {
        storeProject();
        // Both inputs reach project p, and the test expects them to share one chunk instead of
        // each bringing the project along.
        List<DomainChunk> chunks = service.prepareChunks(ids("a", "b"));
        assertEquals(1, chunks.size());
        assertTrue(chunks.get(0).isAtomic());
        assertEquals(set("p", "a", "b"), uuids(chunks.get(0)));
    }

    @Test
    public void staleCopiesAreRefused() {
        storeProject();
        store(artifact("x", "documentationArtifact", "d1"), artifact("y", "documentationArtifact", "d1"));
        List<DomainChunk> chunks = service.prepareChunks("d1");
        DomainChunk atomic = only(chunks, true);
        // After this move the chunk still holds what was read before it, so moving it again must
        // throw IllegalStateException.
        service.moveChunk(atomic, "d2");
        try {
            service.moveChunk(atomic, "d3");
            fail("a stale atomic chunk was moved");
        } catch (IllegalStateException expected) {
            // Even when the move fails, no event handler may stay disabled in the call context.
            assertTrue(repositoryService.getRepositoryCallContext().getDisabledEventHandlers().isEmpty());
        }
        // x moves from a fresh copy, so the shared chunk prepared before holds a stale one
        service.moveChunk(service.prepareChunks(ids("x")).get(0), "d2");
        // x's lock is refused while y still moves, so one refused item does not stop the rest of a
        // shared chunk.
        assertEquals(ids("y"), service.moveChunk(only(chunks, false), "d3").getOkIds());
        // x stays where its fresh move put it.
        assertEquals("d2", repositoryService.getArtifact(new Uuid("x"), null).getDomain());
    }

    @Test
    public void emptyInputGivesNoChunks() {
        // An empty uuid list gives an empty list, not an error.
        assertTrue(service.prepareChunks(new ArrayList<Uuid>()).isEmpty());
    }
}
