/*
 * Orders variables so that each comes after every variable its expression refers to, then
 * evaluates them in that order into a shared context. It builds a map from each name to its
 * variable and referenced names, and rejects references to names that are not in the map. It then
 * drains the map: variables without an expression go straight to the result, and the rest are
 * placed by a depth-first walk that adds their dependencies first.
 */
package org.gardavan.datax.var;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.gardavan.base.lang.Pair;
import org.gardavan.lang.util.PropertyPlaceholder;

public abstract class VariableUtils {
    public static List<? extends Variable> sortByDependency(
            Collection<? extends Variable> variables) {
        // Entries are keyed by name, so with duplicate names only the last variable in the
        // collection is kept.
        Map<String, Pair<Variable, List<String>>> variantDependencyMap= buildVariantDependencyMap(variables);
        validateVariantDependencyMap(variantDependencyMap);
        return sortByDependency(variantDependencyMap);
    }

    protected static Map<String, Pair<Variable, List<String>>> buildVariantDependencyMap(
            Collection<? extends Variable> variables) {
        // 变量名 -> (变量, 其表达式中依赖的变量名)
        Map<String, Pair<Variable, List<String>>> variantDependencyMap = new HashMap<String, Pair<Variable, List<String>>>();
        Pair<Variable, List<String>> pair;
        for (Variable v : variables) {
            // A null list marks a variable with no expression. A non-null but empty list still
            // goes through insertDependency, which adds the variable with nothing before it.
            pair = new Pair<Variable, List<String>>(v, null);
            if (v.getExpression() != null) {
                pair.setValue(PropertyPlaceholder.getPlaceholders(v.getExpression()));
            }
            variantDependencyMap.put(v.getName(), pair);
        }
        return variantDependencyMap;
    }

    protected static void validateVariantDependencyMap(Map<String, Pair<Variable, List<String>>> variantDependencyMap){
        // 验证依赖的变量是否都存在
        for (Map.Entry<String, Pair<Variable, List<String>>> entry : variantDependencyMap.entrySet()) {
            Pair<Variable, List<String>> pair=entry.getValue();
            if (pair.getValue()!=null) {
                for (String v : pair.getValue()) {
                    if (variantDependencyMap.get(v) == null) {
                        throw new IllegalArgumentException(String.format("The depended variant '%s' by '%s' doesn't exist!", v, entry.getKey()));
                    }
                }
            }
        }
    }

    protected static List<? extends Variable> sortByDependency(Map<String, Pair<Variable, List<String>>> variantDependencyMap){
        List<? extends Variable> sortedVariables = new LinkedList<Variable>();
        Map.Entry<String, Pair<Variable, List<String>>> entry;
        // Holds the names on the current recursion chain. The starting name is added first so that
        // a variable referring to itself is caught.
        Set<String> paths = new HashSet<String>();
        while (variantDependencyMap.size() > 0) {
            // A fresh iterator is taken each pass because insertDependency removes map entries
            // between passes.
            entry = insertUntilHasDependency(variantDependencyMap, (List<Variable>) sortedVariables);
            if (entry == null) {
                break;
            } else {
                paths.add(entry.getKey());
                insertDependency(entry.getValue(), variantDependencyMap, (List<Variable>) sortedVariables, paths);
                paths.remove(entry.getKey());
            }
        }
        return sortedVariables;
    }

    protected static Map.Entry<String, Pair<Variable, List<String>>> insertUntilHasDependency(Map<String, Pair<Variable, List<String>>> variantDependencyMap, List<Variable> sortedVariables) {
        Iterator<Map.Entry<String, Pair<Variable, List<String>>>> it = variantDependencyMap.entrySet().iterator();
        Map.Entry<String, Pair<Variable, List<String>>> entry;
        while (it.hasNext()) {
            entry = it.next();
            if (entry.getValue().getValue() != null) {
                return entry;
            } else {
                it.remove();
                sortedVariables.add(entry.getValue().getKey());
            }
        }
        return null;
    }

    protected static void insertDependency(Pair<Variable, List<String>> vp, Map<String, Pair<Variable, List<String>>> variantDependencyMap, List<Variable> sortedVariables, Set<String> paths) {
        Pair<Variable, List<String>> dvp;
        // vp的子变量先加进去
        for (String v : vp.getValue()) {
            dvp = variantDependencyMap.get(v);
            if (dvp == null) {
                // 已加入排序结果的变量会从map中移除
                continue;
            } else if (dvp.getValue() == null) {
                sortedVariables.add(dvp.getKey());
                variantDependencyMap.remove(dvp.getKey().getName());
            } else if (!paths.add(v)) {
                throw new IllegalArgumentException(String.format("The variant '%s' in the expression of variant '%s' has circular dependencies!", v, vp.getKey().getName()));
            } else {
                // Only this chain's name is removed, so a variable reached by two separate chains
                // is not taken for a cycle; the second time, it is already gone from the map.
                insertDependency(dvp, variantDependencyMap, sortedVariables, paths);
                paths.remove(v);
            }
        }

        // Added after its dependencies. With A referring to B, B to C and C having no expression,
        // the result is C, B, A in any map order.
        sortedVariables.add(vp.getKey());
        variantDependencyMap.remove(vp.getKey().getName());
    }

    public static void solveVariables(List<? extends Variable> variables, Map<String, Object> variableContext) {
        List<? extends Variable> sortedVariables = VariableUtils.sortByDependency(variables);
        Object val;
        for (Variable v : sortedVariables) {
            // Each value is stored before the next one is resolved, so later expressions see
            // earlier results. The caller's map is modified, and any existing entry with that name
            // is replaced.
            val = v.getValue(variableContext);
            variableContext.put(v.getName(), val);
        }
    }

}
