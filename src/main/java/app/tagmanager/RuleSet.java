package app.tagmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One rule of a container: the predicates that must hold or must not, and the tags it adds or blocks.
 */
public final class RuleSet {
    public final List<EvaluatedProperties> ifPredicates;
    public final List<EvaluatedProperties> unlessPredicates;
    public final List<EvaluatedProperties> addTags;
    public final List<EvaluatedProperties> blockTags;

    public RuleSet(ArrayList ifPredicates, ArrayList unlessPredicates, ArrayList addTags, ArrayList blockTags) {
        this.ifPredicates = Collections.unmodifiableList(ifPredicates);
        this.unlessPredicates = Collections.unmodifiableList(unlessPredicates);
        this.addTags = Collections.unmodifiableList(addTags);
        this.blockTags = Collections.unmodifiableList(blockTags);
    }
}
