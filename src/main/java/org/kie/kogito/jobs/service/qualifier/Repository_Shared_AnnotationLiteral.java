/*
 * Holds a Repository qualifier's store name at run time; as an AnnotationLiteral it equals any
 * Repository annotation with the same value.
 */
package org.kie.kogito.jobs.service.qualifier;

import javax.enterprise.util.AnnotationLiteral;

@SuppressWarnings("all")
public class Repository_Shared_AnnotationLiteral extends AnnotationLiteral<Repository> implements Repository {

  private final String value;

  public Repository_Shared_AnnotationLiteral(String value) {
    this.value = value;
  }

  @Override
  public String value() {
    return value;
  }
}
