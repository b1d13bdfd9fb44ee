package com.renmevel.domain;

/**
 * Interface that handles the retrieval and setting of descriptive text data members
 * on the object
 */
public interface DescriptionInterface extends Displayable {

    /**
     * Description text shown for the object; implementations may substitute a fallback for null.
     */
    public String getDescription();
    
    public void setDescription(String description);
    
}
