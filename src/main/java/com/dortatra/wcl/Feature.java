package com.dortatra.wcl;

import android.util.Pair;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A Feature Descriptor.
 *
 * <p>Each valid Feature Descriptor is formatted as follows: <code><IANA-label>[ '.' seg ]*</code>. </p>
 */

public class Feature implements Serializable
{
    /**
     * Fixed id for Java serialization. Changing it stops previously serialized Feature objects
     * from deserializing.
     */
    private static final long serialVersionUID = 1L;

    /** The Feature Descriptor Label. */
    private String m_descriptor;

    /** The set of (parsed) dependencies for this Feature. */
    private Set<String> m_dependencies;

    /** True if we are allowed to cache this feature. */
    private boolean m_cacheable;

    /** The processing type for this feature. */
    private FeatureType m_type;

    /** The <Name, Value> pair representing the Feature Tag. */
    private transient Pair<String, String> m_featureTag;

    /** The <Name, Value> pair representing the Feature Tag when registering. */
    private transient Pair<String, String> m_featureRegisterTag;

    /** The complete Feature Tuple. */
    private transient Pair<String, TupleData> m_featureTuple;

    /**
       * Describe how this feature should be processed.
       */
    public enum FeatureType
    {
        F_NONE,            ///< No format is specified, the Feature Tag will not be parsed nor sent
        F_SEND_PARSE,      ///< Both send and parse the capability
        F_SEND_ONLY,       ///< Only send the capability
        F_PARSE_ONLY;      ///< Only parse the capability (default)

        /**
         * Codes 0 to 3 follow declaration order. Other codes give null.
         */
        private static FeatureType fromInt(int value)
        {
            switch (value)
            {
                case 0: return F_NONE;
                case 1: return F_SEND_PARSE;
                case 2: return F_SEND_ONLY;
                case 3: return F_PARSE_ONLY;
                default:
                    return null;
            }
        }
    }

    /**
     * Constructor
     *
     * @param descriptor the Feature Descriptor string
     * @param type the FeatureType
     * @param cacheable whether capabilities results can be cached for later query
     */
    public Feature(String descriptor, FeatureType type, boolean cacheable)
    {
        // The type is stored as given. No default replaces a null type here.
        m_type = type;
        m_cacheable = cacheable;
        m_descriptor = descriptor;
        // Dependencies start empty. Being a set, they ignore duplicate descriptors.
        m_dependencies = new HashSet<String>();
    }

    /**
     * Constructor.  The default FeatureType is F_PARSE_ONLY.  By default, a Feature is not cacheable.
     * To change this behavior, use either setCacheable() and/or setType().
     *
     * @param descriptor the Feature Descriptor string
     */
    public Feature(String descriptor)
    {
        // The defaults are parse-only and not cacheable. Both can be changed later with setType
        // and setCacheable.
        m_type = FeatureType.F_PARSE_ONLY;
        m_cacheable = false;
        m_descriptor = descriptor;
        m_dependencies = new HashSet<String>();
    }

    /**
     * Add the given descriptor to this Feature's list of dependencies.
     *
     * @param descriptor the Feature Descriptor that this Feature depends upon.
     */
    public void addDependency(String descriptor)
    {
        // Adding a descriptor already present has no effect.
        m_dependencies.add(descriptor);
    }

    /**
     * Remove the given Feature from this Feature's dependency list.
     *
     */
    void removeDependency(String descriptor)
    {
        // Package-private, unlike addDependency and clearDependencies. Removing an absent
        // descriptor has no effect.
        m_dependencies.remove(descriptor);
    }

    /**
     * Remove all dependencies on this feature.
     *
     */
    public void clearDependencies()
    {
        m_dependencies.clear();
    }

    /**
     * Gets the list of Dependencies.
     *
     * @returns a Set<String> with ths list of Feature Descriptors that this Feature depends upon.
     */
    public Set<String> getDependencies()
    {
        // Returns the live set. Changes by the caller alter this feature's dependencies.
        return m_dependencies;
    }

    /**
     * Gets whether this feature is considered cacheable or sticky.
     *
     * @returns if the Feature is cacheable.
     */
    public boolean isCacheable()
    {
        return m_cacheable;
    }

    /**
     * Get the descriptor string.
     *
     * @return the descriptor string.
     */
    public String getDescriptor()
    {
        return m_descriptor;
    }

    /**
     * Get the feature tag pair.
     *
     * @return the Feature Tag (name, value) pair for tag parsing.
     */
    public Pair<String, String> getFeatureTag()
    {
        return m_featureTag;
    }

    /**
     * Get the feature tuple.
     *
     * @return the Feature Tuple (name, value) pair.
     */
    public Pair<String, TupleData> getFeatureTuple()
    {
        return m_featureTuple;
    }

    /**
     * Get the registration feature tag pair.
     *
     * @return the Feature Tag (name, value) pair for sending on registration.
     */
    public Pair<String, String> getFeatureRegisterTag()
    {
        return m_featureRegisterTag;
    }

    /**
     * Get the feature type.
     *
     * @return the FeatureType enum.
     */
    public FeatureType getType()
    {
        return m_type;
    }

    /**
     * Sets whether this feature is considered cachable or sticky.
     *
     * @param cachable if the Feature is considered sticky or not.
     */
    public void setCacheable(boolean cachable)
    {
        m_cacheable = cachable;
    }

    /**
     * Set our Descriptor string.
     *
     * @param descriptor the String with the enumerated IANA-registered Label with optional segment
     *                  identifiers within the proper scope (boolean, multiValued).
     */
    public void setDescriptor(String descriptor)
    {
        // The descriptor drives equals and hashCode. Changing it while the feature sits in a
        // hashed collection makes it unfindable there.
        m_descriptor = descriptor;
    }

    /**
     * Set the feature tag pair.
     *
     * @param tuple the (name, value) pair for the Feature Tag based on the Descriptor.
     */
    public void setFeatureTag(Pair<String, String> tuple)
    {
        m_featureTag = tuple;
    }

    /**
     * Set the feature tuple pair.
     *
     * @param tuple the (name, value) pair for the Feature Tuple based on the Descriptor.
     */
    public void setFeatureTuple(Pair<String, TupleData> tuple)
    {
        m_featureTuple = tuple;
    }

    /**
     * Set the feature registration tag pair.
     *
     * @param tuple the (name, value) pair for the Feature registration Tag based on the Descriptor.
     */
    public void setFeatureRegisterTag(Pair<String, String> tuple)
    {
        m_featureRegisterTag = tuple;
    }

    /**
     * Sets the FeatureType enum describing how this Feature is processed.
     *
     * @param type how to parse/send this feature type.
     */
    public void setType(FeatureType type)
    {
        m_type = type;
    }

    /**
     * Hash and equality depend only on the descriptor. Two features with the same descriptor but
     * different type, tags or cache flag are equal.
     */
    @Override
    public int hashCode()
    {
        // A null descriptor throws NullPointerException here and in equals.
        return m_descriptor.hashCode();
    }

    @Override
    public String toString()
    {
        // A feature with no tag set prints as the descriptor followed by "|null".
        return m_descriptor + "|" + m_featureTag;
    }

    @Override
    public boolean equals(Object o)
    {
        // instanceof is false for null, so equals(null) returns false without throwing.
        if(!(o instanceof Feature))
        {
            return false;
        }
        Feature f = (Feature)o;
        return m_descriptor.equals(f.m_descriptor);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        writePair(out, m_featureTag);
        writePair(out, m_featureRegisterTag);
        writePair(out, m_featureTuple);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        m_featureTag = readPair(in);
        m_featureRegisterTag = readPair(in);
        m_featureTuple = readPair(in);
    }

    private static void writePair(ObjectOutputStream out, Pair<String, ?> pair) throws IOException
    {
        out.writeBoolean(pair != null);
        if (pair != null)
        {
            out.writeObject(pair.first);
            out.writeObject(pair.second);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Pair<String, T> readPair(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        if (!in.readBoolean())
        {
            return null;
        }
        String first = (String) in.readObject();
        T second = (T) in.readObject();
        return new Pair<String, T>(first, second);
    }
}
