/*
 * Holds a process-wide TypeRegistry and ObjectSerializer, both built once in a static block when
 * the class loads. The registry maps the fully qualified names of the query, RPC, time, attribute,
 * result and exception classes to short names. The serializer is created only after all mappings
 * have been added. Other code reaches both through the public static fields.
 */
package edu.cmu.aura.service;

import edu.cmu.aura.service.xml.ObjectSerializer;
import edu.cmu.aura.service.xml.TypeRegistry;

public class PSGlobal {

    public static ObjectSerializer objectSerializer;
    public static TypeRegistry typeRegistry;

    static {
        // Every mapping is added before the ObjectSerializer is constructed from this registry at
        // the end of the block.
        typeRegistry = new TypeRegistry();
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.AttributeReq", "AttributeReq");
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.query.ExpressionNode", "ExpressionNode");
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.rpc.CallEnvelope", "CallEnvelope");
        // The short name for TimeInstant is "timeInstance" as written, and any peer that uses this
        // mapping must use the same string.
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.xml.xmlschema.TimeInstant", "timeInstance");
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.query.SelectedAttribute", "SelectedAttribute");
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.query.LeafNode", "LeafNode");
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.query.BoolNode", "BoolNode");
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.rpc.RemoteReference", "RemoteRef");
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.Attribute", "Attribute");
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.DynamicAttribute", "DynamicAttribute");
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.QueryResult", "QueryResult");
        // ServiceException and the five subclasses listed after it all share the short name
        // "ServiceError".
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.ServiceException", "ServiceError");
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.ExpressionNotSupportedException", "ServiceError");
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.FunctionNotSupportedException", "ServiceError");
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.InternalServiceException", "ServiceError");
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.ReqNotSupportedException", "ServiceError");
        typeRegistry.addTypeMapping(
                                    "edu.cmu.aura.service.RequestException", "ServiceError");

        // The serializer is built last, on the filled registry.
        objectSerializer = new ObjectSerializer( typeRegistry);
    }
    
}
