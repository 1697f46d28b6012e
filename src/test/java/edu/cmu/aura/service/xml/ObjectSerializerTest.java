/*
 * Round-trips call and return envelopes through the shared PSGlobal.objectSerializer. It checks
 * that values keep their classes and contents, that exceptions keep their code and message, and
 * that the XML is printable ASCII only. It then checks that XMLUtil throws
 * DeserializationException for missing or misnamed elements, bad numbers and malformed input, and
 * that an external entity does not put a file's text into the parsed document.
 */
package edu.cmu.aura.service.xml;

import static org.junit.Assert.*;

import edu.cmu.aura.service.AttributeReq;
import edu.cmu.aura.service.DynamicAttribute;
import edu.cmu.aura.service.GeneralServiceException;
import edu.cmu.aura.service.PSGlobal;
import edu.cmu.aura.service.QueryResult;
import edu.cmu.aura.service.RequestException;
import edu.cmu.aura.service.ServiceException;
import edu.cmu.aura.service.query.BoolNode;
import edu.cmu.aura.service.query.LeafNode;
import edu.cmu.aura.service.rpc.CallEnvelope;
import edu.cmu.aura.service.rpc.RemoteReference;
import edu.cmu.aura.service.rpc.ReturnEnvelope;
import edu.cmu.aura.service.xml.xmlschema.TimeInstant;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The XML that every call and its answer travel as.
 */
public class ObjectSerializerTest {
    /**
     * The same serializer instance the rest of the code uses, so these results match what travels
     * between services.
     */
    static ObjectSerializer serializer = PSGlobal.objectSerializer;

    /**
     * Copies into a mutable ArrayList, since Arrays.asList returns a fixed-size list of a
     * different class.
     */
    static ArrayList list(Object... items) {
        return new ArrayList(Arrays.asList(items));
    }

    /**
     * Every character must be in 0x20..0x7e, so control characters such as \r\n\t and non-ASCII
     * text have to be escaped in the XML before being parsed back.
     */
    static Object roundTrip(Object o, String root, Class cls) throws Exception {
        String xml = serializer.serialize(o, root);
        assertTrue(xml, xml.chars().allMatch(c -> c >= 0x20 && c < 0x7f));
        return serializer.deserialize(xml, root, cls);
    }

    @Test
    public void callArgumentsTravelIntactWithTheirTypes() throws Exception {
        DynamicAttribute temp = new DynamicAttribute("temp", 61.5, 1700000000123L, 0.75);
        temp.setInterval(500);
        temp.setAccuracy(1.0, 3.0);
        AttributeReq req = new AttributeReq("temp");
        req.setConf(0.5, 1.0);
        req.setAccuracy(1.0, 2.0);
        req.setUpdateTime(5000, 0);
        req.setUpdateTimeAbs(new TimeInstant(10), new TimeInstant(20));
        req.setInterval(100, 200);
        LeafNode custom = new LeafNode(LeafNode.OP_CUSTOM, "LIKE", "name", "Pitt%");
        LeafNode twoAttribs = new LeafNode(LeafNode.OP_LT, "low", null);
        twoAttribs.setAttrib2Name("high");
        QueryResult result = new QueryResult();
        result.setTime(42);
        result.setComplete(true);
        // The value mixes XML markup characters, quotes, \r\n\t, non-ASCII letters and a character
        // outside the Basic Multilingual Plane, to test escaping.
        result.addAttribSet(list(new edu.cmu.aura.service.Attribute("name", "Zürich <&\"'> \r\n\t 😀"), temp));
        // Positions matter below. 0 is null, 1 the empty string, 2 to 8 boxed primitives of each
        // kind, 9 a nested list with nulls and 10 a TimeInstant. Then come 11 temp, 12 req, 13
        // custom, 14 twoAttribs, 15 the BoolNode tree, 16 the RemoteReference and 17 the
        // QueryResult.
        ArrayList args = list(null, "", 7, 8L, 9.25, 2.5f, (short)3, 'c', true, list(null, list(1, null)),
            new TimeInstant(1700000000123L), temp, req, custom, twoAttribs,
            new BoolNode(BoolNode.OP_OR, new BoolNode(BoolNode.OP_NOT, custom), new LeafNode(0, "ok", false)),
            new RemoteReference("127.0.0.1", 9001), result);
        CallEnvelope call = new CallEnvelope();
        call.setParameters(args);

        CallEnvelope back = (CallEnvelope)roundTrip(call, "callEnvelope", CallEnvelope.class);
        // Serializing the copy again and comparing the text shows any field lost on the way back,
        // without needing equals on each type.
        assertEquals(serializer.serialize(call, "callEnvelope"), serializer.serialize(back, "callEnvelope"));
        ArrayList got = back.getParameters();
        // Starts at 1 because the null at index 0 has no class.
        for (int i = 1; i < args.size(); i++) {
            assertEquals(args.get(i).getClass(), got.get(i).getClass());
        }
        // Indices 0 to 10 have readable toString forms, so they are compared as text.
        assertEquals(args.subList(0, 11).toString(), got.subList(0, 11).toString());
        assertEquals(new RemoteReference("127.0.0.1", 9001), got.get(16));
        assertEquals("Zürich <&\"'> \r\n\t 😀",
                     ((edu.cmu.aura.service.Attribute)((QueryResult)got.get(17)).getAttributeSet(0).get(0)).getValue());
        BoolNode or = (BoolNode)got.get(15);
        // The NOT node must come back unary, with the custom operator name still on its leaf.
        assertTrue(((BoolNode)or.getLeftChild()).isUnary());
        assertEquals("LIKE", ((LeafNode)((BoolNode)or.getLeftChild()).getLeftChild()).getOperatorName());
        // The second attribute name of a two-attribute leaf must survive.
        assertEquals("high", ((LeafNode)got.get(14)).getAttrib2Name());
    }

    @Test
    public void exceptionsArriveWithTheirCodeOrMessage() throws Exception {
        // Both subclasses must come back as plain ServiceException, keeping only the error code
        // and message.
        for (ServiceException e : new ServiceException[] {new RequestException(403, "no such city: X"),
                                                          new GeneralServiceException(700, "db")}) {
            ReturnEnvelope env = new ReturnEnvelope();
            env.setReturnValue(e);
            Object back = ((ReturnEnvelope)roundTrip(env, "returnEnvelope", ReturnEnvelope.class)).getReturnValue();
            assertEquals(ServiceException.class, back.getClass());
            assertEquals(e.getErrorCode(), ((ServiceException)back).getErrorCode());
            assertEquals(e.getMessage(), ((ServiceException)back).getMessage());
        }
        ReturnEnvelope env = new ReturnEnvelope();
        env.setReturnValue(new IllegalStateException("boom"));
        Object back = ((ReturnEnvelope)roundTrip(env, "returnEnvelope", ReturnEnvelope.class)).getReturnValue();
        // An exception that is not a ServiceException comes back as some Exception with its
        // message kept.
        assertTrue(back instanceof Exception);
        assertEquals("boom", ((Exception)back).getMessage());
    }

    @Test
    public void xmlUtilRefusesWhatIsMissingOrMisnamed() throws Exception {
        // convertToDom parses bytes and checks that the root element has the given name.
        org.w3c.dom.Element root = XMLUtil.convertToDom("<a><b>12</b><c>x</c><c>y</c></a>".getBytes(), "a");
        assertEquals(12, XMLUtil.parseIntChild(root, "b"));
        assertEquals(2, XMLUtil.getChildrenByTagName(root, "c").size());
        // With false as the third argument a missing child gives null instead of an exception.
        assertNull(XMLUtil.getChildByTagName(root, "d", false));
        // Each must throw DeserializationException: a required child that is missing, non-numeric
        // text read as a long, a root name that differs, and an unclosed element.
        for (XMLUtilCall call : new XMLUtilCall[] {
                 () -> XMLUtil.getChildByTagName(root, "d"),
                 () -> XMLUtil.parseLongChild(root, "c"),
                 () -> XMLUtil.convertToDom("<a/>".getBytes(), "callEnvelope"),
                 () -> XMLUtil.convertToDom("<a>".getBytes(), "a")}) {
            try {
                call.run();
                fail("accepted");
            } catch (DeserializationException e) {
                // expected
            }
        }
        java.io.File secret = java.io.File.createTempFile("secret", ".txt");
        secret.deleteOnExit();
        java.nio.file.Files.writeString(secret.toPath(), "SECRET");
        // The entity names a local file by URI, and the parse must not pull that file's text into
        // the document.
        String xml = "<!DOCTYPE a [<!ENTITY e SYSTEM \"" + secret.toURI() + "\">]><a>&e;</a>";
        assertFalse(XMLUtil.convertToDom(xml.getBytes(), "a").getTextContent().contains("SECRET"));
    }

    /**
     * Runnable cannot throw the checked DeserializationException, so this interface lets the calls
     * be listed as lambdas.
     */
    interface XMLUtilCall {
        Object run() throws DeserializationException;
    }
}
