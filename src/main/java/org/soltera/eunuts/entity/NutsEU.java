/*
 * JPA entity holding one row of a coded regional hierarchy: a code, a country name, three nested
 * level names and a language tag. The id is generated by the persistence provider, and the other
 * fields are read and written through plain accessors.
 */
package org.soltera.eunuts.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class NutsEU {
	@Id
	@GeneratedValue
	private Long id;
	private String code;
	private String country;
	private String level1;
	private String level2;
	private String level3;
	/**
	 * The tests pass this same tag to each service call to keep their rows apart.
	 */
	private String languagenuts;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLevel1() {
		return level1;
	}

	public void setLevel1(String level1) {
		this.level1 = level1;
	}

	public String getLevel2() {
		return level2;
	}

	public void setLevel2(String level2) {
		this.level2 = level2;
	}

	public String getLevel3() {
		return level3;
	}

	public void setLevel3(String level3) {
		this.level3 = level3;
	}

	public String getLanguagenuts() {
		return languagenuts;
	}

	public void setLanguagenuts(String languagenuts) {
		this.languagenuts = languagenuts;
	}
}
