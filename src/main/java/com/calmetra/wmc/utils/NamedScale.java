package com.calmetra.wmc.utils;

/**
 * Represents a named scale.
 */
public class NamedScale
{

    /**
     * Both values are set only by the constructor; the class has no setters.
     */
    private String name;
    private float scale;

    /**
     * Constructs a named scale by a name and a scale.
     *
     * @param name  The name of the scale
     * @param scale The value of the scale
     */
    public NamedScale(String name, float scale)
    {
        this.name = name;
        this.scale = scale;
    }

    /**
     * Gets the name of the scale
     *
     * @return The name of the scale
     */
    public String getName()
    {
        return name;
    }

    /**
     * Gets the value of the scale
     *
     * @return The value of the scale
     */
    public float getScale()
    {
        return scale;
    }
}
