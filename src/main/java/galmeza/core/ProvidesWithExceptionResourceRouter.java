/*
 * Exposes one endpoint, GET /providesWithExceptions, which calls the resource's
 * providesWithExceptions method and writes the returned String with status OK. The constructor
 * builds this single route with a Void body reader, so no request entity is read, and a String
 * response writer. At request time the route asks the security manager to check the request, then
 * calls the resource, and any exception leaves the route unchecked. describeOperation fills in the
 * metadata that describes the endpoint's input, output, source method and GET annotation.
 */
package galmeza.core;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.lang.annotation.Annotation;

import javax.validation.Validator;

import restx.RestxLogLevel;
import restx.RestxRequest;
import restx.RestxRequestMatch;
import restx.RestxResponse;
import restx.RestxRouter;
import restx.annotations.GET;
import restx.converters.MainStringConverter;
import restx.description.OperationDescription;
import restx.endpoint.Endpoint;
import restx.endpoint.EndpointParameterMapperRegistry;
import restx.entity.EntityRequestBodyReaderRegistry;
import restx.entity.EntityResponseWriterRegistry;
import restx.entity.StdEntityRoute;
import restx.exceptions.WrappedCheckedException;
import restx.factory.Component;
import restx.http.HttpStatus;
import restx.security.PermissionFactory;
import restx.security.RestxSecurityManager;

@Component(priority = 0)
public class ProvidesWithExceptionResourceRouter extends RestxRouter {
    /**
     * Receives its collaborators from the matching factory machine, in exactly the order that
     * machine passes them.
     */
    public ProvidesWithExceptionResourceRouter(final ProvidesWithExceptionResource resource, EntityRequestBodyReaderRegistry readerRegistry, EntityResponseWriterRegistry writerRegistry, MainStringConverter converter, PermissionFactory pf, Optional<Validator> validator, RestxSecurityManager securityManager, EndpointParameterMapperRegistry paramMapperRegistry) {
        // The router joins group "default", and the route id joins that group, the resource name
        // and the method name with # characters.
        super("default", "ProvidesWithExceptionResourceRouter",
                new StdEntityRoute<Void, String>(
                        "default#ProvidesWithExceptionResource#providesWithExceptions",
                        readerRegistry.build(Void.class, Optional.absent()),
                        writerRegistry.build(String.class, Optional.absent()),
                        Endpoint.of("GET", "/providesWithExceptions"), HttpStatus.OK, RestxLogLevel.DEFAULT,
                        pf, paramMapperRegistry) {
                    // Runs for each matched request. The security check comes before the resource
                    // call, so when the check rejects a request by throwing,
                    // providesWithExceptions is never invoked.
                    @Override
                    protected Optional<String> doRoute(RestxRequest req, RestxResponse resp, RestxRequestMatch match, Void entity) throws IOException {
                        securityManager.check(req, match, isAuthenticated());
                        try {
                            // Guava's Optional.of rejects null, so a null string from the resource
                            // would surface here as a NullPointerException.
                            return Optional.of(resource.providesWithExceptions());
                        } catch (RuntimeException e) {
                            // Unchecked exceptions, including that NullPointerException, are
                            // rethrown unchanged so their original type stays visible to callers.
                            throw e;
                        } catch (Exception e) {
                            // Every other exception is checked, IOException included, and is
                            // wrapped in the unchecked WrappedCheckedException.
                            throw new WrappedCheckedException(e);
                        }
                    }

                    @Override
                    protected void describeOperation(OperationDescription operation) {
                        // Keeps the inherited defaults and then overrides only the fields that
                        // describe this endpoint.
                        super.describeOperation(operation);
                        operation.responseClass = "string";
                        // Both schema keys are left empty, while the type fields record Void for
                        // the absent request body and String for the output.
                        operation.inEntitySchemaKey = "";
                        operation.inEntityType = Void.class;
                        operation.outEntitySchemaKey = "";
                        operation.outEntityType = String.class;
                        // Names the resource method that this route calls.
                        operation.sourceLocation = "galmeza.core.ProvidesWithExceptionResource#providesWithExceptions()";
                        operation.annotations = ImmutableList.<Annotation>builder()
                                .add(new GET() {
                                    @Override
                                    public Class<GET> annotationType() {
                                        return GET.class;
                                    }

                                    @Override
                                    public String value() {
                                        return "/providesWithExceptions";
                                    }
                                })
                                .build();
                    }
                }
        );
    }
}
