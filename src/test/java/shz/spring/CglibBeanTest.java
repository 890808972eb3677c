/*
 * Tests CglibBean copying onto an existing object, into a new instance, over a list, through a
 * value converter, and with a null source or target.
 */
package shz.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

class CglibBeanTest {

    public static class User {
        private String name;
        private int age;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }
    }

    /**
     * Builds a User through its setters so each test starts from a known name and age.
     */
    static User user(String name, int age) {
        User user = new User();
        user.setName(name);
        user.setAge(age);
        return user;
    }

    @Test
    void copiesOntoObjectIntoClassAndList() {
        User target = new User();
        // The overload taking an object returns that very instance, not a new one.
        assertSame(target, CglibBean.copy(user("a", 1), target));
        assertEquals("a", target.getName());
        assertEquals(1, target.getAge());

        assertEquals("b", CglibBean.copy(user("b", 2), User.class).getName());

        // copies makes one new User per element and keeps list order, checked by the names c then
        // d.
        List<User> users = CglibBean.copies(List.of(user("c", 3), user("d", 4)), User.class);
        assertEquals(List.of("c", "d"), users.stream().map(User::getName).toList());
        assertEquals(4, users.get(1).getAge());
    }

    @Test
    void converterChangesEachValue() {
        // The converter is called for each value; here Strings gain a trailing ! and the int age,
        // not a String, is returned as is.
        User copy = CglibBean.copy(user("a", 1), User.class, (value, type, setter) -> value instanceof String ? value + "!" : value);
        assertEquals("a!", copy.getName());
        assertEquals(1, copy.getAge());
    }

    @Test
    void nullTargetAndNullSource() {
        assertNull(CglibBean.copy(user("a", 1), (User) null));
        User target = user("t", 9);
        // A null source leaves the target's existing values in place.
        CglibBean.copy(null, target);
        assertEquals("t", target.getName());
    }
}
