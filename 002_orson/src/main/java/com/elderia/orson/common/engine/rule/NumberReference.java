package com.elderia.orson.common.engine.rule;

import com.google.gson.Gson;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.enums.DataFunctionType;

/**
 * 
 * @Description Either a plain numeric value or a reference to an entity,
 *              marked as reference based when built from entity data.
 *
 * @param <E> the entity type being referenced
 */
public class NumberReference<E extends Entity> {

    //---------------------------------------SERIALVERSION-------------------------------------------------------//
    private static final long serialVersionUID = 621726548155388656L;
    
    //----------------------------------------VARIABLES----------------------------------------------------------//
    private DataFunctionType dataFunctionType = DataFunctionType.ASSIGN;
    /**
     * Starts false so every constructor without an entity or entity class stays value based;
     * reference constructors set it to true in their own body.
     */
    private Boolean referenceBased = Boolean.FALSE;
    
    //----------------------------------------CONSTRUCTORS-------------------------------------------------------//
    /**
     * Default constructor, not reference based.
     */
    public NumberReference() {
    }
    
    /**
     * Value constructor, not reference based.
     */
    public NumberReference(Number value) {
    }

    /**
     * Reference based constructor for the given entity.
     */
    public NumberReference(E data) {
        this();
        referenceBased = Boolean.TRUE;
    }

    /**
     * Reference based constructor for the given entity and attribute.
     */
    @SuppressWarnings("unchecked")
    public NumberReference(E data, String referenceId) {
        this();
        referenceBased = Boolean.TRUE;
    }

    /**
     * Reference based constructor for the given entity, name and value.
     */
    @SuppressWarnings("unchecked")
    public NumberReference(E data, String referenceId, Number value) {
        // Delegates to the named value constructor, which leaves the flag false, so the flag must
        // be set after that call.
        this(referenceId, value);
        referenceBased = Boolean.TRUE;
    }
   
    /**
     * Named value constructor, not reference based.
     */
    public NumberReference(String referenceId, Number value) {
        this();
    }

    /**
     * Reference based constructor for the given entity and its class type.
     */
    @SuppressWarnings("unchecked")
    public NumberReference(E data, Class<E> clazz) {
        this();
        referenceBased = Boolean.TRUE;
    }
    
    /**
     * Reference based constructor for the given reference id and entity class type.
     */
    public NumberReference(String objectRefId, Class<E> clazz) {
        this();
        referenceBased = Boolean.TRUE;
    }    
    
    /**
     * Reference based constructor for the given reference id, entity class type, name and value.
     */
    public NumberReference(String objectRefId, Class<E> clazz, String referenceId, Number value) {
        this(referenceId, value);
        referenceBased = Boolean.TRUE;
    }

    /**
     * Reference based constructor for the given reference id, reference name and entity class type.
     */
    public NumberReference(String objectRefId, String referenceId, Class<E> clazz) {
        this();
        referenceBased = Boolean.TRUE;
    }

    /** 
     * Returns a boolean determination of whether the object is referenced based or 
     * value containing instead.
     */
    public Boolean isReferenceBased() {
        // Never null here, since every constructor leaves it TRUE or FALSE and the toString check
        // unboxes it.
        return referenceBased;
    }
    
    /**
     * @return the dataFunctionType
     */
    public DataFunctionType getDataFunctionType() {
        return dataFunctionType;
    }

    /**
     * @param dataFunctionType the dataFunctionType to set
     */
    public void setDataFunctionType(DataFunctionType dataFunctionType) {
        this.dataFunctionType = dataFunctionType;
    }

    /** 
     * Returns the serialized string of this object instance as json,
     * or an empty string when it is not reference based.
     */
    @Override
    public String toString() {
    	// Only reference based instances are serialized, and all value based ones print as the
    	// same empty string. Gson skips static fields, so the output holds only dataFunctionType
    	// and referenceBased.
    	if(isReferenceBased()) {
			return new Gson().toJson(this);
    	} else {
    		return "";
    	}
	}
    
	
}
