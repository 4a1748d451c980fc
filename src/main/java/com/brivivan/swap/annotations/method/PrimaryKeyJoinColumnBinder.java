/*
 * Captures name, columnDefinition and referencedColumnName from one JPA @PrimaryKeyJoinColumn
 * annotation on a reflected element. bind sets all three together, so after a true result they
 * describe the same annotation; before that each is null.
 */
package com.brivivan.swap.annotations.method;

import com.brivivan.swap.annotation.Binder;

import java.lang.reflect.AnnotatedElement;

import javax.persistence.PrimaryKeyJoinColumn;

public class PrimaryKeyJoinColumnBinder implements Binder {

	private String columnDefinition;
	private String name;
	private String referencedColumnName;

	public String getColumnDefinition() {
		return columnDefinition;
	}

	public String getName() {
		return name;
	}

	public String getReferencedColumnName() {
		return referencedColumnName;
	}

	@Override
	public boolean bind(AnnotatedElement member) {
		// isAnnotationPresent looks only for this exact annotation type, not for the
		// @PrimaryKeyJoinColumns container that PrimaryKeyJoinColumnsBinder reads.
		if (member.isAnnotationPresent(PrimaryKeyJoinColumn.class)) {
			PrimaryKeyJoinColumn pkjc = member
					.getAnnotation(PrimaryKeyJoinColumn.class);
			this.name = pkjc.name();
			this.columnDefinition = pkjc.columnDefinition();
			this.referencedColumnName = pkjc.referencedColumnName();
			return true;
		}
		// On a miss none of the three fields change, so an earlier annotation's values remain.
		return false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PrimaryKeyJoinColumnBinder [columnDefinition=")
				.append(columnDefinition).append(", name=").append(name)
				.append(", referencedColumnName=").append(referencedColumnName)
				.append("]");
		return builder.toString();
	}

}
