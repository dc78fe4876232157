/*
 * Works out which repository artifacts have to change domain together and then moves them.
 * prepareChunks loads the starting artifacts, and prepareChunksInternal grows that set through a
 * work pool. Each pooled item is expanded by traversal rules, project membership and governance
 * tree; newly found artifacts join the pool, and an artifact reached from two groups fuses those
 * groups. makeChunksFromPool turns each group of several artifacts into an atomic chunk and packs
 * single artifacts into non-atomic chunks of bounded size. moveChunk then moves one chunk with the
 * listed move-domain event handlers switched off, using the collaborators injected through the
 * setters.
 */
package com.hp.systinet.repository.domain.service;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.governance.GovernanceApi;
import com.hp.systinet.repository.RelationResolver;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.domain.structures.DomainChunk;
import com.hp.systinet.repository.domain.structures.DomainChunkImpl;
import com.hp.systinet.repository.domain.structures.DomainChunkItem;
import com.hp.systinet.repository.domain.structures.DomainChunkItemImpl;
import com.hp.systinet.repository.domain.structures.DomainMigrationReason;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactTool;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.OptimisticLock;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.repository.traversal.graph.DirectedGraph;
import com.hp.systinet.repository.traversal.graph.DirectedGraphNode;
import com.hp.systinet.repository.traversal.rule.AtomicTraversalRule;
import com.hp.systinet.repository.traversal.rule.NamedTraversalRuleSet;
import com.hp.systinet.repository.traversal.rule.TraversalRuleSetStorage;
import com.hp.systinet.repository.traversal.rule.factory.AtomicTraversalRuleFactory;
import com.hp.systinet.repository.traversal.rule.factory.NamedTraversalRuleSetFactory;
import com.hp.systinet.repository.traversal.service.ArtifactTraversalService;
import com.hp.systinet.repository.traversal.service.TraversalCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class DomainMigrationServiceImpl implements DomainMigrationService {

    /**
     * Chunk size used when a caller gives none; it bounds only non-atomic chunks, since atomic
     * groups are never split.
     */
    private final Integer CHUNK_DEFAULT_LENGTH = 100;
    /**
     * Name given to the rule set that mergeRules builds from the caller's rule names.
     */
    private final String MERGED_TRAVERSAL_RULES = "mergedTraversalRules";

    private RepositoryService repositoryService;
    private TraversalRuleSetStorage traversalRuleSetStorage;
    private ArtifactTraversalService artifactTraversalService;
    private AtomicTraversalRuleFactory atomicTraversalRuleFactory;
    private NamedTraversalRuleSetFactory namedTraversalRuleSetFactory;
    private RelationResolver relationResolver;
    private GovernanceApi governanceApi;
    private boolean traverseFromInternalRules = true;
    private ArtifactTool artifactTool;

	/**
	 * Event handler names passed to the repository call context, switched off while a chunk is
	 * moved and switched back on afterwards.
	 */
	private final List<String> EVENT_HANDLER_CONSISTENCY = Arrays.asList(
			"domains.projectMoveDomainListener",
			"domains.artifactMoveDomainListener",
			"platform.lifecycle.repoevent.artifactMoveDomainListener");

    /**
     * Overload without an owner; it delegates with a null owner.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public ResultStatus moveChunk(DomainChunk domainChunk, String targetDomain) {
        return moveChunk(domainChunk, targetDomain, null);
    }

    /**
     * Joins the caller's transaction or starts one, so every move of the chunk runs in that single
     * transaction.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	public ResultStatus moveChunk(DomainChunk domainChunk, String targetDomain, String owner) {
        // Atomic chunks are moved one artifact at a time, each with its own optimistic lock, and
        // every moved uuid is recorded in the returned status.
        if (domainChunk.isAtomic()) {
            ResultStatus rs = new ResultStatus();
            try {
            	// The handlers are off for the whole loop, and the finally block turns them back
            	// on even when a move throws, so the call context is not left with them disabled.
            	repositoryService.getRepositoryCallContext().disableEventHandlers(EVENT_HANDLER_CONSISTENCY);
				for (DomainChunkItem dchi : domainChunk.getItems()) {
					repositoryService.moveToDomain(dchi.getUuid(), getOptimisticLock(dchi), targetDomain, owner);
					// A uuid is added only after its move returns; an exception propagates, and no
					// status is returned.
					rs.getOkIds().add(dchi.getUuid());
				}
            } finally {
            	repositoryService.getRepositoryCallContext().enableEventHandlers(EVENT_HANDLER_CONSISTENCY);
            }
			return rs;
		} else {
			// The two lists are parallel: the lock at index i belongs to the uuid at index i, and
			// the batch move returns the repository's own status.
			List<Uuid> artifactUuids = new ArrayList<Uuid>();
			List<OptimisticLock> locks = new ArrayList<OptimisticLock>();
			for (DomainChunkItem dchi : domainChunk.getItems()) {
				artifactUuids.add(dchi.getUuid());
				locks.add(getOptimisticLock(dchi));
			}
			try {
				repositoryService.getRepositoryCallContext().disableEventHandlers(EVENT_HANDLER_CONSISTENCY);
				return repositoryService.moveToDomain(artifactUuids, locks, targetDomain, owner);
			} finally {
				repositoryService.getRepositoryCallContext().enableEventHandlers(EVENT_HANDLER_CONSISTENCY);
			}
		}
	}

    /**
     * Starts from every artifact of type artifactBase in the domain, with no traversal rules, so
     * only project and governance expansion add artifacts.
     */
    public List<DomainChunk> prepareChunks(String sourceDomain) {
        List<ArtifactBase> artifacts = getAllArtifactInDomain(sourceDomain);
        return prepareChunksInternal(artifacts, null, CHUNK_DEFAULT_LENGTH);
    }

    /**
     * Same as the domain variant, but starting from the given uuids.
     */
    public List<DomainChunk> prepareChunks(List<Uuid> artifactUuids) {
        List<ArtifactBase> artifacts = repositoryService.getArtifacts(artifactUuids, null);
        return prepareChunksInternal(artifacts, null, CHUNK_DEFAULT_LENGTH);
    }

    public List<DomainChunk> prepareChunks(List<Uuid> artifactUuids, List<String> ruleNames, Integer chunkLength) {
        List<ArtifactBase> artifacts = repositoryService.getArtifacts(artifactUuids, null);
        // A null chunkLength falls back to CHUNK_DEFAULT_LENGTH.
        return prepareChunksInternal(artifacts, ruleNames, chunkLength != null ? chunkLength : CHUNK_DEFAULT_LENGTH);
    }

    /**
     * Marks an item as already expanded by the rule that found it, so that rule is skipped when
     * the item is later taken from the pool; INPUT sets no flag.
     */
    private void setFindFlags(DomainChunkItemImpl dchii, DomainMigrationReason domainMigrationReason) {
        if (domainMigrationReason==DomainMigrationReason.PROJECT_CONSISTENCY) {
            dchii.setFindByProjectConsistency(true);
        }
        if (domainMigrationReason==DomainMigrationReason.GOVERNANCE_TREE) {
            dchii.setFindByGovernanceTree(true);
        }
        if (domainMigrationReason==DomainMigrationReason.TRAVERSAL_RULE) {
            dchii.setFindByTraversalRules(true);
        }
    }

    /**
     * The inPool holds items waiting to be expanded and the outPool holds finished ones; a uuid is
     * in at most one of them, so each artifact is expanded once. Each item carries a group uuid,
     * and groups only ever merge.
     */
    private List<DomainChunk> prepareChunksInternal(List<ArtifactBase> artifacts, List<String> ruleNames, Integer chunkLength) {
        HashMap<Uuid, DomainChunkItem> inPool = new HashMap<Uuid, DomainChunkItem>();
        HashMap<Uuid, DomainChunkItem> outPool = new HashMap<Uuid, DomainChunkItem>();

        for (ArtifactBase ab : artifacts) {
            // Every input artifact starts in its own group, named by its own uuid.
            DomainChunkItemImpl dchi = new DomainChunkItemImpl(ab.get_uuid(), DomainMigrationReason.INPUT);
            dchi.setArtifact(ab);
            dchi.setGroupUuid(ab.get_uuid());
            inPool.put(ab.get_uuid(), dchi);
        }

        while (inPool.size()>0) {
            // Takes an arbitrary waiting item, because HashMap order is unspecified; this affects
            // which group uuid survives a merge, not which artifacts end up grouped.
            DomainChunkItemImpl nextItem = (DomainChunkItemImpl)inPool.get(inPool.keySet().iterator().next());

            if (traverseFromInternalRules == false) {
                if (nextItem.getReason()==DomainMigrationReason.GOVERNANCE_TREE||nextItem.getReason()==DomainMigrationReason.PROJECT_CONSISTENCY) {
                    continue;
                }
            }

            // Reasons that no branch below matches, such as INPUT, leave expandArtifacts null and
            // add nothing.
            for (DomainMigrationReason dmr : DomainMigrationReason.values()) {
                List<ArtifactBase> expandArtifacts = null;
                if (dmr == DomainMigrationReason.TRAVERSAL_RULE&&!nextItem.isFindByTraversalRules()) {
                    // With null rule names the merged set is null, and expandByTraversalRule then
                    // returns only the item itself, which the self check below skips.
                    NamedTraversalRuleSet rule = mergeRules(ruleNames);
                    expandArtifacts = expandByTraversalRule(nextItem.getArtifact(), rule);
                }
                if (dmr == DomainMigrationReason.PROJECT_CONSISTENCY&&!nextItem.isFindByProjectConsistency()) {
                    expandArtifacts = expandByProjectConsistencyRule(nextItem.getArtifact());
                }
                if (dmr == DomainMigrationReason.GOVERNANCE_TREE&&!nextItem.isFindByGovernanceTree()) {
                    expandArtifacts = expandByGovernanceTree(nextItem.getArtifact());
                }

                if (expandArtifacts!=null) {
                    for (ArtifactBase artifact : expandArtifacts) {
                        // Expansion results usually contain the item being expanded, so it is
                        // skipped rather than treated as a new or merged artifact.
                        if (!artifact.get_uuid().equals(nextItem.getUuid())) {
                            DomainChunkItemImpl inPoolItem = (DomainChunkItemImpl) inPool.get(artifact.get_uuid());
                            DomainChunkItemImpl outPoolItem = (DomainChunkItemImpl) outPool.get(artifact.get_uuid());
                            if (inPoolItem == null&&outPoolItem == null) {
                                DomainChunkItemImpl dchi = new DomainChunkItemImpl(artifact.get_uuid(), dmr);
                                dchi.setArtifact(artifact);
                                // A new artifact inherits the current group, and its parent is
                                // recorded as the item that reached it.
                                dchi.setGroupUuid(nextItem.getGroupUuid());
                                dchi.setParentUuid(nextItem.getUuid());
                                if (dmr == DomainMigrationReason.GOVERNANCE_TREE ) {
                                    dchi.setFindByGovernanceTree(true);
                                }
                                // The finding reason's flag is set, so that rule is not rerun on
                                // the new item; the others still run when the item is taken from
                                // the pool.
                                setFindFlags(dchi, dmr);
                                inPool.put(dchi.getUuid(), dchi);
                            } else {
                                // already known artifact: merge its group into the current one
                                Uuid oldGroupUuid = null;
                                if (inPoolItem != null) {
                                    oldGroupUuid = inPoolItem.getGroupUuid();
                                    setFindFlags(inPoolItem, dmr);
                                }
                                if (outPoolItem != null) {
                                    oldGroupUuid = outPoolItem.getGroupUuid();
                                    setFindFlags(outPoolItem, dmr);
                                }
                                // Every item in either pool that carries the old group uuid is
                                // relabelled, which fuses the two groups. Example: if A (group A)
                                // reaches B (group B), all group B items become group A.
                                renameGroupUuid(inPool, oldGroupUuid, nextItem.getGroupUuid());
                                renameGroupUuid(outPool, oldGroupUuid, nextItem.getGroupUuid());
                            }
                        }
                    }
                }
            }
            // The item moves to outPool only after all reasons are tried, so lookups in either
            // pool find it as known.
            outPool.put(nextItem.getUuid(), nextItem);
            inPool.remove(nextItem.getUuid());
        }
        return makeChunksFromPool(outPool, chunkLength);
    }

    /**
     * Builds one referenced atomic rule per name and combines them into a single named set; it is
     * rebuilt for each item taken from the pool, and an empty list gives a set with no rules.
     */
    private NamedTraversalRuleSet mergeRules(List<String> ruleNames) {
        if (ruleNames==null) return null;
        AtomicTraversalRule[] atomicRules = new AtomicTraversalRule[ruleNames.size()];
        for (int i=0; i<ruleNames.size(); i++) {
            atomicRules[i] = atomicTraversalRuleFactory.createReferencedRule(ruleNames.get(i), false);
        }
        return namedTraversalRuleSetFactory.create(MERGED_TRAVERSAL_RULES, atomicRules);
    }

    /**
     * Items are bucketed by group uuid. A bucket of one goes into the current non-atomic chunk,
     * which is closed when it reaches chunkLength; a larger bucket becomes one atomic chunk
     * whatever its size.
     */
    private List<DomainChunk> makeChunksFromPool(HashMap<Uuid, DomainChunkItem> pool, Integer chunkLength) {
        List<DomainChunk> domainChunks = new ArrayList<DomainChunk>();
        DomainChunk nonAtomicDomainChunk = new DomainChunkImpl();
        HashMap<Uuid, List<DomainChunkItem>> poolByGroupUuid = new HashMap<Uuid, List<DomainChunkItem>>();
        for (DomainChunkItem dchi : pool.values()) {
            Uuid groupUuid = ((DomainChunkItemImpl)dchi).getGroupUuid();
            if (!poolByGroupUuid.containsKey(groupUuid)) {
                poolByGroupUuid.put(groupUuid, new ArrayList<DomainChunkItem>());
            }
            poolByGroupUuid.get(groupUuid).add(dchi);

        }
        for (List<DomainChunkItem> itemList : poolByGroupUuid.values()) {
            if (itemList.size()==1) {
                nonAtomicDomainChunk.getItems().add(itemList.get(0));
                // The Integer is unboxed for this comparison. Example: with chunkLength 100 and
                // 250 single-artifact groups, chunks of 100 and 100 are closed here and the last
                // 50 are added after the loop.
                if (chunkLength==nonAtomicDomainChunk.getItems().size()) {
                    domainChunks.add(nonAtomicDomainChunk);
                    nonAtomicDomainChunk = new DomainChunkImpl();
                }
            } else {
                DomainChunkImpl atomicDomainChunk = new DomainChunkImpl();
                atomicDomainChunk.setAtomic(true);
                atomicDomainChunk.setDomainChunks(itemList);
                domainChunks.add(atomicDomainChunk);
            }
        }
        // Adds the last partly filled chunk, but never an empty one.
        if (nonAtomicDomainChunk.getItems().size()>0) {
            domainChunks.add(nonAtomicDomainChunk);
        }
        return domainChunks;
    }

    /**
     * Scans the whole pool, so each merge costs time linear in the pool size.
     */
    private void renameGroupUuid(HashMap<Uuid, DomainChunkItem> pool, Uuid oldGroupUuid, Uuid newGroupUuid) {
        for (DomainChunkItem item : pool.values()) {
            if (((DomainChunkItemImpl)item).getGroupUuid().equals(oldGroupUuid)) {
                ((DomainChunkItemImpl)item).setGroupUuid(newGroupUuid);
            }
        }
    }

    private List<ArtifactBase> getAllArtifactInDomain(String sourceDomain) {
        FindCommand findCommand = new FindCommand("artifactBase");
        findCommand.setDomainId(sourceDomain);
        return repositoryService.findArtifacts(findCommand);
    }

    /**
     * With no rule set the artifact alone is returned. Otherwise the traversal may not cross
     * domains, and the content of each node the graph returns for getNodes(null) is collected,
     * usually including the start artifact.
     */
    private List<ArtifactBase> expandByTraversalRule(ArtifactBase artifact, NamedTraversalRuleSet rule) {
        if (rule==null) {
            return Arrays.asList(artifact);
        }
        TraversalCommand traversalCommand = new TraversalCommand(rule, artifact);
        traversalCommand.setCrossDomainAllowed(false);
        traversalCommand.setTraversalRuleSetStorage(traversalRuleSetStorage);
        DirectedGraph<ArtifactBase> graph = artifactTraversalService.traverseRepository(traversalCommand);
        List<DirectedGraphNode<ArtifactBase>> nodes = graph.getNodes(null);
        List<ArtifactBase> artifacts = new ArrayList<ArtifactBase>();
        for (DirectedGraphNode<ArtifactBase> node : nodes) {
            artifacts.add(node.getNodeContent());
        }
        return artifacts;
    }

    /**
     * Collects the project an artifact belongs to, together with every artifact that project
     * consists of; a project artifact is reloaded with its r_consistsOf relation.
     */
    private List<ArtifactBase> expandByProjectConsistencyRule(ArtifactBase artifact) {
        String artifactSdmName = artifact.get_artifactSdmName();
        List<ArtifactBase> artifactList = new ArrayList<ArtifactBase>();
        ArtifactBase projectArtifact = null;
        if (artifactSdmName.equals("hpsoaProjectArtifact")) {
            projectArtifact = repositoryService.getArtifact(artifact.get_uuid(), new ArtifactPartSelector("r_consistsOf"));
        } else {
            // Types with no r_partOf property cannot belong to a project, so only the artifact
            // itself is returned.
            if (artifact.getArtifactDescriptor().isPropertyDefined("r_partOf")) {
                // Reloaded so that r_partOf is filled in; the reloaded artifact replaces the one
                // passed in.
                artifact = repositoryService.getArtifact(artifact.get_uuid(), new ArtifactPartSelector("r_partOf"));
                List<Relation> partOfRels = artifact.getMultiRelationProperty("r_partOf");
                // When r_partOf exists but is empty, nothing is added and an empty list is
                // returned.
                if (partOfRels!=null&&partOfRels.size()>0) {
                    for (Relation rel : partOfRels) {
                        if (rel.getSourceSdmName().equals("hpsoaProjectArtifact")) {
                            // Each partOf relation from a project overwrites projectArtifact, so
                            // only the last project found is expanded.
                            projectArtifact = repositoryService.getArtifact(rel.getSourceId(), new ArtifactPartSelector("r_consistsOf"));
                        } else {
                            // A partOf relation from a non-project adds the artifact itself, once
                            // per such relation.
                            artifactList.add(artifact);
                        }
                    }
                }
            } else {
                artifactList.add(artifact);
            }
        }

        if (projectArtifact!=null) {
            artifactList.add(projectArtifact);
            List<Relation> rels = projectArtifact.getMultiRelationProperty("r_consistsOf");
            // Relations are resolved first so that each relation's target artifact is available in
            // the loop below.
            relationResolver.resolveRelations(rels, null);
            for (Relation rel : rels) {
                artifactList.add(rel.getTargetArtifact());
            }
        }
        return artifactList;
    }

    /**
     * Returns the artifact alone unless it has a governance record with a parent. In that case the
     * artifacts are those the governance API lists for the parent's tree, loaded in one call.
     */
    private List<ArtifactBase> expandByGovernanceTree(ArtifactBase artifact) {
        List<ArtifactBase> artifacts = Arrays.asList(artifact);
        GovernanceRecord gr = governanceApi.getGovernanceRecord(artifact.get_uuid());
        if (gr!=null&&gr.getParentArtifactUuid()!=null) {
            Set<Uuid> uuids = governanceApi.getArtifactUuidsForTree(gr.getParentArtifactUuid());
            List<Uuid> listUuids = new ArrayList<Uuid>(uuids);
            artifacts = repositoryService.getArtifacts(listUuids, null);
        }
        return artifacts;
    }

    /**
     * Takes the lock from the artifact stored on the item, so each chunk item must be a
     * DomainChunkItemImpl with its artifact set.
     */
    private OptimisticLock getOptimisticLock(DomainChunkItem dchi) {
        return artifactTool.getOptimisticLock(((DomainChunkItemImpl)dchi).getArtifact());
    }

     /**
      * Collaborators are injected through these setters and are not checked for null; each must be
      * set before the methods that use it are called.
      */
     public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public void setTraversalRuleSetStorage(TraversalRuleSetStorage traversalRuleSetStorage) {
        this.traversalRuleSetStorage = traversalRuleSetStorage;
    }

    public void setArtifactTraversalService(ArtifactTraversalService artifactTraversalService) {
        this.artifactTraversalService = artifactTraversalService;
    }

    public void setAtomicTraversalRuleFactory(AtomicTraversalRuleFactory atomicTraversalRuleFactory) {
        this.atomicTraversalRuleFactory = atomicTraversalRuleFactory;
    }

    public void setNamedTraversalRuleSetFactory(NamedTraversalRuleSetFactory namedTraversalRuleSetFactory) {
        this.namedTraversalRuleSetFactory = namedTraversalRuleSetFactory;
    }

    public void setRelationResolver(RelationResolver relationResolver) {
        this.relationResolver = relationResolver;
    }

    public void setGovernanceApi(GovernanceApi governanceApi) {
        this.governanceApi = governanceApi;
    }

    public ArtifactTool getArtifactTool() {
        return artifactTool;
    }

    public void setArtifactTool(ArtifactTool artifactTool) {
        this.artifactTool = artifactTool;
    }
}
