/*
 * Describes a fixed signature node with exactly one child, supplied by a DefaultSource. The
 * sources, children and hash are each built through a lazy value that calls one of the static
 * builders with this instance. equals and hashCode use the same inputs: the children array, the id
 * of child 0 and child 0's descriptor. getCount is fixed at 1, so child and state-name lookups
 * only accept index 0. getKeys reflects whatever map is held in values, which starts out empty.
 */
package com.adjust.sdk.sig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SignatureData implements SignatureNode, SignatureSource {
    public final LazyValue sourcesLazy;
    public final LazyValue childrenLazy;
    public final LazyValue hashLazy;
    public Map values;
    public final String[] stateNames;
    public final List[] listCache;
    public final boolean[] initialized;
    public int cachedIndex;
    public final SignatureConfig source;

    {
        // The instance initializer runs before the constructor body, so every instance starts with
        // one state name, a one-slot list cache and flag array, an empty value map and cachedIndex
        // of -1.
        this.cachedIndex = -1;
        this.stateNames = new String[]{"[UNINITIALIZED]"};
        this.listCache = new List[1];
        this.initialized = new boolean[1];
        this.values = EmptyMap.INSTANCE;
    }

    public SignatureData(SignatureConfig source) {
        // source is assigned before the lazy values are created, so the builders can read it
        // whenever they first run.
        this.source = source;
        this.sourcesLazy = LazyFactory.create(() -> createSources(this));
        this.childrenLazy = LazyFactory.create(() -> createChildren(this));
        this.hashLazy = LazyFactory.create(() -> computeHash(this));
    }

    public static final SignatureSourceNode[] createSources(SignatureData data) {
        // A single DefaultSource yields exactly one child node, which matches the fixed count of
        // 1.
        return new SignatureSourceNode[] {new DefaultSource()};
    }

    public static final SignatureNode[] createChildren(SignatureData data) {
        Collection collection = new ArrayList<>(0);
        // The collection is created with no elements, so it is replaced by null here and the
        // method always ends by returning EmptyNodes.EMPTY.
        if (collection.isEmpty()) {
            collection = null;
        }
        if (collection != null) {
            SignatureNode[] nodes = (SignatureNode[]) collection.toArray(new SignatureNode[0]);
            if (nodes != null) {
                return nodes;
            }
        }
        return EmptyNodes.EMPTY;
    }

    @Override
    public final String getId() {
        return "com.adjust.sdk.sig.755f89ae93acbe52c30f8a09";
    }

    @Override
    public final Set getKeys() {
        return this.values.keySet();
    }

    @Override
    public final SignatureType getDescriptor() {
        return TypeConstants.DEFAULT;
    }

    @Override
    public final List getAnnotations() {
        return EmptyAnnotations.INSTANCE;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof SignatureData))
            return false;
        SignatureNode rn = (SignatureNode) other;
        if (!"com.adjust.sdk.sig.755f89ae93acbe52c30f8a09".equals(rn.getId()))
            return false;
        // Children arrays are compared element by element, then child 0's id and descriptor; these
        // are the same inputs computeHash uses.
        SignatureNode[] arrayOfSignatureNode1 = (SignatureNode[]) this.childrenLazy.getValue();
        SignatureNode[] arrayOfSignatureNode2 = (SignatureNode[]) ((SignatureData) other).childrenLazy.getValue();
        if (!Arrays.equals(arrayOfSignatureNode1, arrayOfSignatureNode2))
            return false;
        if (1 != rn.getCount())
            return false;
        boolean equals = SignatureUtils.areEqual(this.getChild(0).getId(), rn.getChild(0).getId());
        if (!equals)
            return false;
        equals = SignatureUtils.areEqual(this.getChild(0).getDescriptor(), rn.getChild(0).getDescriptor());
        if (!equals)
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The result comes from computeHash through hashLazy and is narrowed from Number to int.
        return ((Number) this.hashLazy.getValue()).intValue();
    }

    @Override
    public final String toString() {
        return SignatureFormatter.format(this);
    }

    public static final int computeHash(SignatureData data) {
        // With an empty children array, Arrays.hashCode yields 1, so n1 becomes 1 + 1231163861 =
        // 1231163862.
        int n1 = Arrays.hashCode((SignatureNode[]) data.childrenLazy.getValue()) + 1231163861;
        // hash of the element ids
        int n3 = 1;
        // Each loop runs exactly once, for child index 0. A null id adds 0, so in that case n3 = 1
        // * 31 + 0 = 31.
        for (int remaining = 1; remaining > 0; remaining--) {
            SignatureNode s3 = data.getChild(1 - remaining);
            String s2 = s3.getId();
            n3 = n3 * 31 + ((s2 != null) ? s2.hashCode() : 0);
        }
        // hash of the element descriptors
        int n4 = 1;
        for (int remaining = 1; remaining > 0; remaining--) {
            int count = data.getCount();
            // Because getCount is 1, count - remaining is 1 - 1 = 0, so this reads child 0 again
            // and hashes the text of its descriptor's toString.
            SignatureType type = data.getChild(count - remaining).getDescriptor();
            n4 = n4 * 31 + ((type != null) ? type.toString().hashCode() : 0);
        }
        // For example, n1 = 2, n3 = 31 and n4 = 31 give (62 + 31) * 31 + 31 = 2914.
        return (n1 * 31 + n3) * 31 + n4;
    }

    @Override
    public final SignatureNode getChild(int index) {
        // The sources array built by createSources has length 1, so any index other than 0 throws
        // ArrayIndexOutOfBoundsException.
        return ((SignatureSourceNode[]) this.sourcesLazy.getValue())[index].getNode();
    }

    @Override
    public final String getStateName(int index) {
        // stateNames holds a single entry, so only index 0 is valid.
        return this.stateNames[index];
    }

    @Override
    public final int getCount() {
        return 1;
    }
}
