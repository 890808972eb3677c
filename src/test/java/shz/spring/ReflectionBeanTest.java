/*
 * Tests ReflectionBean copying by field name with ignored names and type checks, and a strategy
 * copy that spreads a Tuple2 into min and max fields and gathers them back.
 */
package shz.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import shz.core.tuple.Tuple2;

class ReflectionBeanTest {

    /**
     * name lives in a shared superclass, so both copy directions must reach inherited fields.
     */
    static class Base {
        String name;
    }

    static class Src extends Base {
        int age;
        Integer score;
        String city;
        Tuple2<Integer, Integer> betweenAge;
    }

    static class Des extends Base {
        Integer age;
        /**
         * These presets show which source values are refused: the null Integer score cannot go
         * into an int, and the String city does not fit Integer.
         */
        int score = 7;
        Integer city = 5;
        Integer ageMin;
        Integer ageMax;
        Object betweenAge;
    }

    static Src src() {
        Src src = new Src();
        src.name = "n";
        src.age = 3;
        src.city = "c";
        return src;
    }

    @Test
    void ignoredPropertiesStayUntouched() {
        Des des = new Des();
        des.name = "keep";
        // The trailing argument names a property to skip, so the preset keep survives while age is
        // still copied.
        ReflectionBean.copy(src(), des, "name");
        assertEquals("keep", des.name);
        assertEquals(3, des.age);

        Des copy = ReflectionBean.copies(List.of(src()), Des.class, "age").get(0);
        assertEquals("n", copy.name);
        assertNull(copy.age);
    }

    @Test
    void valuesGoOnlyWhereTheyFit() {
        Des des = ReflectionBean.copy(src(), Des.class);
        // boxed from primitive, a superclass field, no null into a primitive, no String into Integer
        assertEquals(3, des.age);
        assertEquals("n", des.name);
        assertEquals(7, des.score);
        assertEquals(5, des.city);
    }

    @Test
    void betweenTupleAndMinMaxBothWays() {
        Src src = src();
        src.betweenAge = new Tuple2<>();
        src.betweenAge._1 = 18;
        src.betweenAge._2 = 30;
        // sCopy maps the tuple's _1 and _2 onto ageMin and ageMax.
        Des des = ReflectionBean.sCopy(src, Des.class);
        assertEquals(18, des.ageMin);
        assertEquals(30, des.ageMax);
        assertEquals("n", des.name);
        // the spread tuple is not also copied by name
        assertNull(des.betweenAge);

        // The reverse direction gathers ageMin and ageMax into a new Tuple2 on betweenAge.
        Src back = ReflectionBean.sCopies(List.of(des), Src.class).get(0);
        assertEquals(18, back.betweenAge._1);
        assertEquals(30, back.betweenAge._2);
    }
}
