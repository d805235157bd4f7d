/*
 * Holds two public raw HashSet fields, both null until assigned.
 */
package app.collections;

import java.util.HashSet;

public final class SetPair{
    public HashSet first;
    public HashSet second;
}
