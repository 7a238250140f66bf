package ta.relevance;

import java.util.Set;
import java.util.Vector;

import ta.util.MultiSet;

/**
 * Análisis de relevancia que usa InfluenceRelationV2.
 */
public class RelevanceV2 extends Relevance {
    
    protected Set[] stutterInputs;
    
    public RelevanceV2(Vector timedAutomatas, MultiSet compositionSets) {
        super(timedAutomatas, compositionSets);
    }
    
    public RelevanceV2(Vector timedAutomatas) {
        super(timedAutomatas);
    }
    
	public Set getStutterInputs(int l) {
		// The cast holds because createInfluenceRelation below always installs an
		// InfluenceRelationV2. l indexes the stutter input array.
		return ((InfluenceRelationV2)influenceRelation).getStutterInputs()[l];
	}    
    
    @Override
    protected void createInfluenceRelation(Vector timedAutomatas, MultiSet compositionSets) {
        // Called from the base constructor. Like the base version, it passes the debug mode to the
        // influence relation.
        InfluenceRelation.setDebugMode(Relevance.debugMode);
        influenceRelation = new InfluenceRelationV2(timedAutomatas, compositionSets);
    }
    
}
