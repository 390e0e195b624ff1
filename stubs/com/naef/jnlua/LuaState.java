package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for JNLua's LuaState over the Lua VM of org.luaj: a value stack with the members that
 * the project's functions call, register for the start, and load so that Lua runs as the game's
 * scripts would. Lua errors are thrown as luaj's LuaError.
 */
public class LuaState {
    public static final int REGISTRYINDEX = -10000;

    private final Globals globals = JsePlatform.standardGlobals();
    private final LuaTable registry = new LuaTable();
    private final List<LuaValue> stack = new ArrayList<>();
    /** Where the arguments of the running Java function start on the stack. */
    private int base;
    private int nextRef = 1;

    /** Sets the global table moduleName to the given functions under their names. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaTable module = new LuaTable();
        for (final NamedJavaFunction function : functions) {
            module.set(function.getName(), new VarArgFunction() {
                @Override
                public Varargs invoke(Varargs args) {
                    return invokeJava(function, args);
                }
            });
        }
        globals.set(moduleName, module);
    }

    private Varargs invokeJava(NamedJavaFunction function, Varargs args) {
        int callerBase = base;
        base = stack.size();
        try {
            for (int i = 1; i <= args.narg(); i++)
                push(args.arg(i));
            int results = function.invoke(this);
            return LuaValue.varargsOf(stack.subList(stack.size() - results, stack.size()).toArray(new LuaValue[0]));
        } finally {
            stack.subList(base, stack.size()).clear();
            base = callerBase;
        }
    }

    /** Pushes the compiled chunk as a function; a syntax error throws. */
    public void load(String chunk, String chunkName) {
        push(globals.load(chunk, chunkName));
    }

    /** Calls the function below the argCount arguments on top, and pushes returnCount results. */
    public void call(int argCount, int returnCount) {
        int at = stack.size() - argCount - 1;
        LuaValue function = stack.get(at);
        LuaValue[] args = stack.subList(at + 1, stack.size()).toArray(new LuaValue[0]);
        stack.subList(at, stack.size()).clear();
        Varargs results = function.invoke(LuaValue.varargsOf(args));
        for (int i = 1; i <= returnCount; i++)
            push(results.arg(i));
    }

    public int getTop() {
        return stack.size() - base;
    }

    public String checkString(int index) {
        LuaValue value = value(index);
        if (!value.isstring())
            throw argumentError(index, "string", value);
        return value.tojstring();
    }

    public void checkType(int index, LuaType type) {
        LuaValue value = value(index);
        String expected = type.name().toLowerCase(Locale.ROOT);
        if (!value.typename().equals(expected))
            throw argumentError(index, expected, value);
    }

    /** Pops the top value into the table at index and returns its key there. */
    public int ref(int index) {
        int ref = nextRef++;
        table(index).rawset(ref, pop());
        return ref;
    }

    public void unref(int index, int ref) {
        table(index).rawset(ref, LuaValue.NIL);
    }

    public void rawGet(int index, int key) {
        push(table(index).rawget(key));
    }

    public void newTable(int arrayCount, int recordCount) {
        push(new LuaTable(arrayCount, recordCount));
    }

    /** Pops the top value into the field key of the table at index. */
    public void setField(int index, String key) {
        value(index).set(key, pop());
    }

    public void pushNumber(double number) {
        push(LuaValue.valueOf(number));
    }

    public void pushInteger(int number) {
        push(LuaValue.valueOf(number));
    }

    public void pushString(String string) {
        push(string == null ? LuaValue.NIL : LuaValue.valueOf(string));
    }

    private void push(LuaValue value) {
        stack.add(value);
    }

    private LuaValue pop() {
        return stack.remove(stack.size() - 1);
    }

    private LuaValue value(int index) {
        int at = index > 0 ? base + index - 1 : stack.size() + index;
        return at >= base && at < stack.size() ? stack.get(at) : LuaValue.NIL;
    }

    private LuaValue table(int index) {
        return index == REGISTRYINDEX ? registry : value(index);
    }

    private static LuaError argumentError(int index, String expected, LuaValue value) {
        return new LuaError("bad argument #" + index + " (" + expected + " expected, got " + value.typename() + ")");
    }
}
