/*
 * A consumer of three arguments, e.g. a form view, its model and a row index.
 */
package kd.hr.hdm.business.domain.transfer.service;

@FunctionalInterface
public interface HdmConsumer<A, B, C> {

    void accept(A a, B b, C c);
}
