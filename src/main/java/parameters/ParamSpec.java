/*
 * Holds a parsed parameter specification: automaton names, input/output names and a multiset of
 * composition sets, stored by the constructor and returned by the getters as the same references.
 */
package parameters;

import java.util.Vector;

import ta.util.MultiSet;

public class ParamSpec {

    protected Vector autNames;
    protected Vector ioNames;
    protected MultiSet compositionSets;

    public ParamSpec(Vector autName, Vector ioName, MultiSet compSets){
        autNames = autName;
        compositionSets = compSets;
        ioNames = ioName;
    }

    public Vector getAutNames(){
        return autNames;
    }

    public MultiSet getCompositionSets(){
        return compositionSets;
    }

    public Vector getInputOutputNames(){
        return ioNames;
    }

}
