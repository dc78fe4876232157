/*
 * Runs the migration service end to end over in-memory collaborators: wires them in through
 * createService, stores ten artifacts in domains "sales" and "hr", prints what three prepareChunks
 * overloads return, then moves each "sales" chunk to "archive" and prints every artifact's domain
 * and owner. The artifacts give the service a project whose parts relate to it both ways, a
 * three-level governance tree, and r_uses relations, one staying in "hr" and one reaching "sales".
 * The test class builds its service through the same createService.
 */
package com.hp.systinet.repository.domain.example;

import com.hp.systinet.platform.lifecycle.governance.GovernanceApi;
import com.hp.systinet.repository.RelationResolver;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.domain.service.DomainMigrationServiceImpl;
import com.hp.systinet.repository.domain.structures.DomainChunk;
import com.hp.systinet.repository.domain.structures.DomainChunkItem;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactTool;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.traversal.rule.TraversalRuleSetStorage;
import com.hp.systinet.repository.traversal.rule.factory.AtomicTraversalRuleFactory;
import com.hp.systinet.repository.traversal.rule.factory.NamedTraversalRuleSetFactory;
import com.hp.systinet.repository.traversal.service.ArtifactTraversalService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Does the host's part: creates the platform's stand-ins and the service, hands them in through
 * the service's setters, stores a few artifacts and runs each job.
 */
public class DomainMigrationExample {

    public static void main(String[] args) {
        RepositoryService repositoryService = new RepositoryService();
        GovernanceApi governanceApi = new GovernanceApi();
        TraversalRuleSetStorage traversalRuleSetStorage = new TraversalRuleSetStorage();
        // The name "usesRule" is the one the third prepareChunks call below asks for, tied here to
        // the r_uses relation property; it must be stored before that call.
        traversalRuleSetStorage.storeRule("usesRule", "r_uses");

        // The service gets these same objects, so artifacts stored and governance links made after
        // this line are the ones it reads.
        DomainMigrationServiceImpl service = createService(repositoryService, governanceApi, traversalRuleSetStorage);

        // domain "sales": a project with two parts and two lone artifacts
        ArtifactBase project = artifact("project", "hpsoaProjectArtifact", "sales");
        ArtifactBase partA = artifact("partA", "businessServiceArtifact", "sales");
        ArtifactBase partB = artifact("partB", "businessServiceArtifact", "sales");
        // With an inverse name, each part also holds the relation under r_partOf, so the link
        // exists from either end.
        project.relate("r_consistsOf", partA, "r_partOf");
        project.relate("r_consistsOf", partB, "r_partOf");
        ArtifactBase lone1 = artifact("lone1", "documentationArtifact", "sales");
        ArtifactBase lone2 = artifact("lone2", "documentationArtifact", "sales");
        // domain "hr": a governance tree, two artifacts joined by r_uses, one r_uses reaching "sales"
        ArtifactBase root = artifact("root", "businessServiceArtifact", "hr");
        ArtifactBase child = artifact("child", "businessServiceArtifact", "hr");
        ArtifactBase grandchild = artifact("grandchild", "businessServiceArtifact", "hr");
        // Child is governed under root and grandchild under child, a tree three levels deep.
        governanceApi.govern(child.get_uuid(), root.get_uuid());
        governanceApi.govern(grandchild.get_uuid(), child.get_uuid());
        ArtifactBase client = artifact("client", "webServiceArtifact", "hr");
        ArtifactBase endpoint = artifact("endpoint", "endpointArtifact", "hr");
        client.relate("r_uses", endpoint, null);
        // This r_uses crosses domains, from client in "hr" to lone1 in "sales"; a null inverse
        // leaves it on client only.
        client.relate("r_uses", lone1, null);
        List<ArtifactBase> all = Arrays.asList(project, partA, partB, lone1, lone2, root, child, grandchild, client, endpoint);
        // Stored only after every relation is made, so the repository holds each artifact with its
        // relations.
        for (ArtifactBase ab : all) {
            repositoryService.storeArtifact(ab);
        }

        // Kept in a variable because the move loop below moves these same chunks.
        List<DomainChunk> salesChunks = service.prepareChunks("sales");
        print("prepareChunks(\"sales\")", salesChunks);
        // Starts from grandchild alone, to show what the governance tree adds around it.
        print("prepareChunks([grandchild])", service.prepareChunks(Arrays.asList(grandchild.get_uuid())));
        // Names the rule stored above and a chunk length of 1; from client, r_uses leads to
        // endpoint in "hr" and lone1 in "sales".
        print("prepareChunks([client, root], [usesRule], 1)",
                service.prepareChunks(Arrays.asList(client.get_uuid(), root.get_uuid()), Arrays.asList("usesRule"), 1));

        for (DomainChunk chunk : salesChunks) {
            // Atomic chunks use the form without an owner; the others also set owner "alice".
            if (chunk.isAtomic()) {
                System.out.println("moveChunk(atomic, \"archive\"): ok " + service.moveChunk(chunk, "archive").getOkIds());
            } else {
                System.out.println("moveChunk(non-atomic, \"archive\", \"alice\"): ok " + service.moveChunk(chunk, "archive", "alice").getOkIds());
            }
        }
        for (ArtifactBase ab : all) {
            // Read back from the repository with a null selector, since the moves act on the
            // stored artifacts.
            ArtifactBase stored = repositoryService.getArtifact(ab.get_uuid(), null);
            System.out.println(stored.get_uuid() + ": domain " + stored.getDomain() + ", owner " + stored.getOwner());
        }
    }

    /**
     * The service with the stand-ins handed in through its setters, as the host does.
     */
    public static DomainMigrationServiceImpl createService(RepositoryService repositoryService, GovernanceApi governanceApi,
            TraversalRuleSetStorage traversalRuleSetStorage) {
        DomainMigrationServiceImpl service = new DomainMigrationServiceImpl();
        service.setRepositoryService(repositoryService);
        // RelationResolver and ArtifactTraversalService are built over the same repository, so
        // every collaborator reads one store; all setters run before the service is returned.
        service.setRelationResolver(new RelationResolver(repositoryService));
        service.setGovernanceApi(governanceApi);
        service.setTraversalRuleSetStorage(traversalRuleSetStorage);
        service.setArtifactTraversalService(new ArtifactTraversalService(repositoryService));
        service.setAtomicTraversalRuleFactory(new AtomicTraversalRuleFactory());
        service.setNamedTraversalRuleSetFactory(new NamedTraversalRuleSetFactory());
        service.setArtifactTool(new ArtifactTool());
        return service;
    }

    /**
     * Every artifact starts owned by "admin"; the domain given here is what a find by domain
     * matches.
     */
    private static ArtifactBase artifact(String uuid, String sdmName, String domain) {
        return new ArtifactBase(new Uuid(uuid), sdmName, domain, "admin");
    }

    private static void print(String title, List<DomainChunk> chunks) {
        System.out.println(title + ":");
        for (DomainChunk chunk : chunks) {
            List<String> items = new ArrayList<String>();
            for (DomainChunkItem item : chunk.getItems()) {
                // Each item prints as "uuid (REASON from parent)", the "from" part only where a
                // parent uuid is set.
                items.add(item.getUuid() + " (" + item.getReason() + (item.getParentUuid() != null ? " from " + item.getParentUuid() : "") + ")");
            }
            System.out.println("  " + (chunk.isAtomic() ? "atomic " : "shared ") + items);
        }
    }
}
