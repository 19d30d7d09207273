/*
 * Turns an XML stream into a Csf that holds categories by their name attribute. Each category
 * keeps item name/value pairs and, only when the matching wrapper element exists, a list of
 * servlets or of filters. parse walks the DOM once per category, and elements flattens a tag
 * search into a list. Servlet and Filter share Mapping, which compares by class name and mapping,
 * so equal entries collapse in a HashSet. The getters hand back the live maps and lists.
 */
package com.ai.aif.csf.common.config.parser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 解析csf配置文件: csf下若干category(name)，每个category可含item(name,value)、
 * servlets/servlet(servletClass,servletMapping)、filters/filter(filterClass,filterMapping)。
 */
public final class CsfConfigParser
{
    private CsfConfigParser()
    {
    }

    public static Csf parse(InputStream in)
            throws Exception
    {
        // A malformed stream makes this call throw, and the exception leaves parse unchanged.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        Csf csf = new Csf();
        // getElementsByTagName searches all descendants, so a category nested anywhere under the
        // root is read too.
        for (Element element : elements(root, "category"))
        {
            Category category = new Category();
            for (Element item : elements(element, "item"))
            {
                // getAttribute gives an empty string for a missing attribute, and a repeated item
                // name keeps the last value.
                category.items.put(item.getAttribute("name"), item.getAttribute("value"));
            }
            // Without a servlets element the field stays null. With one, servlet elements are
            // gathered from anywhere inside the category, so an empty servlets element gives an
            // empty list.
            if (element.getElementsByTagName("servlets").getLength() > 0)
            {
                category.servlets = new Servlets();
                for (Element servlet : elements(element, "servlet"))
                {
                    category.servlets.servlets.add(new Servlet(servlet.getAttribute("servletClass"),
                            servlet.getAttribute("servletMapping")));
                }
            }
            // Filters follow the same rule, e.g. a category with only servlets leaves getFilters
            // returning null.
            if (element.getElementsByTagName("filters").getLength() > 0)
            {
                category.filters = new Filters();
                for (Element filter : elements(element, "filter"))
                {
                    category.filters.filters.add(new Filter(filter.getAttribute("filterClass"),
                            filter.getAttribute("filterMapping")));
                }
            }
            // A later category with the same name replaces the earlier one.
            csf.categories.put(element.getAttribute("name"), category);
        }
        return csf;
    }

    /**
     * Copies the matches in document order into a list so the loops above can use for-each.
     */
    private static List<Element> elements(Element parent, String tagName)
    {
        NodeList nodes = parent.getElementsByTagName(tagName);
        List<Element> list = new ArrayList<Element>();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    public static class Csf
    {
        private final Map<String, Category> categories = new HashMap<String, Category>();

        /**
         * 不存在时返回null
         */
        public Category getCategory(String name)
        {
            return categories.get(name);
        }
    }

    public static class Category
    {
        /**
         * Raw map of attribute strings, keyed by item name.
         */
        private final Map items = new HashMap();

        private Servlets servlets;

        private Filters filters;

        public Map getItems()
        {
            return items;
        }

        public Servlets getServlets()
        {
            return servlets;
        }

        public Filters getFilters()
        {
            return filters;
        }
    }

    public static class Servlets
    {
        private final List<Servlet> servlets = new ArrayList<Servlet>();

        public List<Servlet> getServlets()
        {
            return servlets;
        }
    }

    public static class Filters
    {
        private final List<Filter> filters = new ArrayList<Filter>();

        public List<Filter> getFilters()
        {
            return filters;
        }
    }

    /**
     * 类名与映射路径，按两者判断相等，以便在HashSet中合并。
     */
    abstract static class Mapping
    {
        final String className;

        final String mapping;

        Mapping(String className, String mapping)
        {
            this.className = className;
            this.mapping = mapping;
        }

        @Override
        public boolean equals(Object o)
        {
            // Comparing the exact classes keeps a Servlet from ever equalling a Filter with the
            // same class name and mapping.
            if (o == null || o.getClass() != getClass())
            {
                return false;
            }
            Mapping other = (Mapping) o;
            return Objects.equals(className, other.className) && Objects.equals(mapping, other.mapping);
        }

        @Override
        public int hashCode()
        {
            // Uses the same two fields as equals, so equal mappings hash alike in a HashSet; null
            // fields are allowed.
            return Objects.hash(className, mapping);
        }

        @Override
        public String toString()
        {
            // e.g. a Servlet of a.B at /x prints as [servletClass=a.B, servletMapping=/x].
            String kind = getClass().getSimpleName().toLowerCase();
            return "[" + kind + "Class=" + className + ", " + kind + "Mapping=" + mapping + "]";
        }
    }

    public static class Servlet extends Mapping
    {
        public Servlet(String servletClass, String servletMapping)
        {
            super(servletClass, servletMapping);
        }

        public String getServletClass()
        {
            return className;
        }

        public String getServletMapping()
        {
            return mapping;
        }
    }

    public static class Filter extends Mapping
    {
        public Filter(String filterClass, String filterMapping)
        {
            super(filterClass, filterMapping);
        }

        public String getFilterClass()
        {
            return className;
        }

        public String getFilterMapping()
        {
            return mapping;
        }
    }
}
