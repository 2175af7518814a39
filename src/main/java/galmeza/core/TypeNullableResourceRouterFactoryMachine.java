/*
 * Declares as queries the eight components the type-nullable router needs and lists them in a bill
 * of materials, so the factory resolves them before building. The router is then built from the
 * satisfied results. Seven of the queries are mandatory; the Validator query is optional, so the
 * router can still be built when no validator exists.
 */
package galmeza.core;

import com.google.common.collect.ImmutableSet;

import javax.validation.Validator;

import restx.converters.MainStringConverter;
import restx.endpoint.EndpointParameterMapperRegistry;
import restx.entity.EntityRequestBodyReaderRegistry;
import restx.entity.EntityResponseWriterRegistry;
import restx.factory.BillOfMaterials;
import restx.factory.BoundlessComponentBox;
import restx.factory.Factory;
import restx.factory.Machine;
import restx.factory.Name;
import restx.factory.SatisfiedBOM;
import restx.factory.SingleNameFactoryMachine;
import restx.factory.StdMachineEngine;
import restx.security.PermissionFactory;
import restx.security.RestxSecurityManager;

/**
 * Builds TypeNullableResourceRouter under NAME at priority 0, from the same queries as the
 * other router machines.
 */
@Machine
public class TypeNullableResourceRouterFactoryMachine extends SingleNameFactoryMachine<TypeNullableResourceRouter> {

    public static final Name<TypeNullableResourceRouter> NAME = Name.of(TypeNullableResourceRouter.class,
            "TypeNullableResourceRouter");

    public TypeNullableResourceRouterFactoryMachine() {
        super(0, new StdMachineEngine<TypeNullableResourceRouter>(NAME, 0, BoundlessComponentBox.FACTORY) {
            // Each query is kept as a field because the same object is both listed in the bill of
            // materials and later used as the key for fetching its result from the SatisfiedBOM.
            private final Factory.Query<TypeNullableResource> resource = Factory.Query
                    .byClass(TypeNullableResource.class).mandatory();
            private final Factory.Query<EntityRequestBodyReaderRegistry> readerRegistry = Factory.Query
                    .byClass(EntityRequestBodyReaderRegistry.class).mandatory();
            private final Factory.Query<EntityResponseWriterRegistry> writerRegistry = Factory.Query
                    .byClass(EntityResponseWriterRegistry.class).mandatory();
            private final Factory.Query<MainStringConverter> converter = Factory.Query
                    .byClass(MainStringConverter.class).mandatory();
            private final Factory.Query<PermissionFactory> pf = Factory.Query
                    .byClass(PermissionFactory.class).mandatory();
            // Being optional, this query lets the factory build the router even with no Validator
            // component, in which case the router receives an absent value.
            private final Factory.Query<Validator> validator = Factory.Query
                    .byClass(Validator.class).optional();
            private final Factory.Query<RestxSecurityManager> securityManager = Factory.Query
                    .byClass(RestxSecurityManager.class).mandatory();
            private final Factory.Query<EndpointParameterMapperRegistry> paramMapperRegistry = Factory.Query
                    .byClass(EndpointParameterMapperRegistry.class).mandatory();

            @Override
            public BillOfMaterials getBillOfMaterial() {
                // This set names everything the factory must resolve before it calls
                // doNewComponent.
                return new BillOfMaterials(
                        ImmutableSet.of(resource, readerRegistry, writerRegistry, converter, pf, validator, securityManager, paramMapperRegistry)
                );
            }

            @Override
            protected TypeNullableResourceRouter doNewComponent(final SatisfiedBOM bom) {
                // For the mandatory queries, getOne(...).get() unwraps results that are present by
                // this point, while the validator goes through getOneAsComponent to keep its
                // Optional. The arguments follow the router constructor's parameter order, so
                // changing that order here would pass components into the wrong slots.
                return new TypeNullableResourceRouter(bom.getOne(resource).get().getComponent(), bom.getOne(readerRegistry).get().getComponent(), bom.getOne(
                        writerRegistry).get().getComponent(), bom.getOne(converter).get().getComponent(), bom.getOne(pf).get().getComponent(),
                        bom.getOneAsComponent(validator), bom.getOne(securityManager).get().getComponent(), bom.getOne(paramMapperRegistry).get().getComponent());
            }
        });
    }
}
