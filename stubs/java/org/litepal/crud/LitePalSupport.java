/* Stand-in for LitePal's model base class (not served): a subclass is a table named after the class, its plain
   fields (numbers, booleans, strings, chars, dates) are columns named after the fields, plus an "id" primary key. */
package org.litepal.crud;

/**
 * Lacks LitePal's delete, update and isSaved; only save and saveOrUpdate are here.
 */
public class LitePalSupport {
    /** Row id once saved or loaded; 0 for a new object. Transient, so Gson and serialization leave it out. */
    transient long baseObjId;

    /** Inserts a new object, or updates its row when it was saved or loaded before. */
    public boolean save() {
        return Mapper.save(this);
    }

    /**
     * Updates every row matching the conditions (a where clause with ? and its arguments) with this object's
     * values, or inserts it when none match.
     */
    public boolean saveOrUpdate(String... conditions) {
        return Mapper.saveOrUpdate(this, conditions);
    }

    protected long getBaseObjId() {
        return baseObjId;
    }
}
