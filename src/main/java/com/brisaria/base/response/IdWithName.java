/*
 * Id and name pair whose equality and hash both use the two fields, so instances can act as set
 * members or map keys.
 */
package com.brisaria.base.response;

public class IdWithName {
    private Long id;
    private String name;

    public IdWithName(){}

    public IdWithName(Long id, String name){
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		IdWithName that = (IdWithName) o;

		// Null-aware comparison: two null ids match, while null against a non-null id does not;
		// the same rule holds for name.
		if (id != null ? !id.equals(that.id) : that.id != null) return false;
		if (name != null ? !name.equals(that.name) : that.name != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the 31-multiplier combination with 0 for a null field, e.g. a null id and a null
		// name give a hash of 0.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		return result;
	}
}
