/*
 * Builds and runs the application's Synchronizer from an XML configuration file and forwards
 * entity changes to it. The file path arrives through setParameter under the key configFile, so
 * that call must come before either init overload. initialize parses the file with the inner
 * Configuration, creates, initializes and starts the named synchronizer with its synch-object and
 * listener classes, and only then publishes this context as the static instance. Senders reach it
 * through getInstance and synchronize, which wraps each accepted entity in an EntityAction.
 */
package com.brivivan.swap.synch;

import com.brivivan.swap.AbstractContext;
import com.brivivan.swap.synch.gms.EntityAction;
import com.brivivan.swap.ext.utils.XMLUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;

public class SynchronizeContext extends AbstractContext {

    public final static String CONTEXT_NAME = "SynchronizeContext";

    private static Log log = LogFactory.getLog(SynchronizeContext.class);

    private Synchronizer synchronizer;

    private String configFile;

    private boolean initialized;

    private Configuration configuration = new Configuration();

    /**
     * Set only at the end of a successful initialize; destroy does not clear it, so afterwards
     * getInstance still returns this context with no synchronizer.
     */
    private static SynchronizeContext context;

    public static SynchronizeContext getInstance() {
        return SynchronizeContext.context;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brivivan.swap.AbstractContext#destroy()
     */
    @Override
    public void destroy() throws Exception {
        if (synchronizer != null) {
            synchronizer.destroy();
        }

        // With the field null, synchronize throws and the listener add and remove methods do
        // nothing.
        synchronizer = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brivivan.swap.Context#getContextName()
     */
    @Override
    public String getContextName() {
        return CONTEXT_NAME;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brivivan.swap.AbstractContext#init(javax.servlet.ServletContext)
     */
    @Override
    public void init(ServletContext servletContext) throws Exception {
        if (configFile != null) {
            // ServletContext.getResource resolves the path against the web application root and
            // needs a leading slash; if nothing is found it returns null and opening the stream in
            // Configuration.configure fails.
            URL url = servletContext.getResource(configFile);
            initialize(url);
        } else {
            throw new NullPointerException("Configuration file can not found.");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brivivan.swap.AbstractContext#init(java.util.Map)
     */
    @Override
    public void init(Map<String, String> parameters) throws Exception {
        if (configFile != null) {
            // Class.getResource resolves a path without a leading slash relative to this class's
            // package, and one with a leading slash from the classpath root.
            URL url = getClass().getResource(configFile);
            initialize(url);
        } else {
            throw new NullPointerException("Configuration file can not found.");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brivivan.swap.Context#isInitialized()
     */
    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brivivan.swap.AbstractContext#setParameter(java.util.Map)
     */
    @Override
    public void setParameter(Map<String, String> param) {
        // Replaces any earlier value; a map without configFile sets it to null, and the next init
        // then throws.
        configFile = param.get("configFile");
    }

    /**
     * Synchronize an entity.
     * <p>
     * If the synchronizer has not been initialized or open, a
     * NullPointerException is thrown.
     * <p>
     * The entity will be synchronized if its class is registered as a synch
     * object. Otherwise, no any operation will be carried out.
     * 
     * @param message
     *            entity will be synchronized
     * @param action
     *            the action for the entity. The value of mehod must be:
     *            <li>EntityAction.INSERT</li>
     *            </br>
     *            <li>EntityAction.UPDATE</li>
     *            </br>
     *            <li>EntityAction.REMOVE</li>
     * @throws Exception
     */
    public void synchronize(Serializable message, int action) throws Exception {
        if (synchronizer == null || !synchronizer.isOpen()) {
            throw new NullPointerException("Synchronizer has never been initialized.");
        }
        
        // Entities whose class was not listed as a synch object are dropped without error; the
        // action code is passed on unchecked.
        if( synchronizer.canBeSynch(message)) {
            synchronizer.send(new EntityAction(message, action));
        }
    }

    /**
     * Install
     * 
     * @param l
     *            listener
     */
    public void addNotificationListener(NotificationListener l) {
        // Before initialization there is no synchronizer, so the listener is discarded rather than
        // held for later.
        if (synchronizer != null) {
            synchronizer.addNotificationListener(l);
        }
    }

    /**
     * Remove
     * 
     * @param l
     *            listener
     */
    public void removeNotificationListener(NotificationListener l) {
        if (synchronizer != null) {
            synchronizer.removeNotificationListener(l);
        }
    }
    
   /**
    * Each step can throw, and initialized and the static instance are set only after all succeed.
    * Configuration is a field reused across calls, so a second initialize appends the same synch
    * objects and listener classes again and merges properties.
    */
   protected void initialize(URL url) throws Exception {
        // Configure the synchronizer.
        configuration.configure(url);
        // Create synchronizer
        synchronizer = configuration.createSynchronizer();

        // Open synchronizer
        if (synchronizer != null)
            synchronizer.start();

        initialized = true;
        SynchronizeContext.context = this;
    }

    /**
     * Configurator.
     */
    private class Configuration {
        // Instance fields
        private Class<?> synchronizerClass;

        private List<Class<?>> synchObjects = new ArrayList<Class<?>>();
        
        private List<Class<?>> listenerClasses = new ArrayList<Class<?>>();

        private Properties properties = new Properties();

        /**
         * The synchronizer class and each listener class are created through their no-argument
         * constructors. init receives the properties before any synch objects or listeners are
         * added. The listener cast holds because readElement keeps only NotificationListener
         * subtypes.
         */
        public Synchronizer createSynchronizer() throws Exception {
            if (synchronizerClass != null) {
                // Create instance of synchronizer
                Synchronizer synch = (Synchronizer) synchronizerClass.newInstance();
                // Configure the synchronizer
                synch.init(properties);
                // Install synch objects
                for(Class<?> cls : synchObjects) {
                    synch.addSynchObject(cls);
                }
                // install listener
                for(Class<?> listenerClass : listenerClasses) {
                    NotificationListener listener = (NotificationListener)listenerClass.newInstance();
                    System.out.println("Install a notify listener '" + listener.getClass().getName() + "'.");
                    synch.addNotificationListener(listener);
                }

                return synch;
            } else {
                throw new NullPointerException("Can not found synchronizer class. Please check your config-file.");
            }
        }

        public void configure(URL url) throws Exception {
            configure(url.openStream());
        }

        /**
         * Configure
         * 
         * @param input
         * @throws Exception
         */
        protected void configure(InputStream input) throws Exception {

            Document document = XMLUtils.readDocument(input);

            // Load configuration
            Element root = document.getRootElement();
            // Parsing starts at the root and recurses, so synchronizer and synch-object elements
            // may sit under any wrapper elements.
            readElement(root);
        }

        /**
         * Reads an element.
         * 
         * @param node
         * @throws Exception
         */
        @SuppressWarnings("unchecked")
        private void readElement(Element node) throws Exception {
            // Element names match ignoring case. A synchronizer element names its class in the
            // class attribute and holds property and listener children; if several appear, the
            // last one's class wins while their properties merge.
            if (node.getName().equalsIgnoreCase("synchronizer")) {
                String className = node.getAttributeValue("class");
                Class<?> loadedClass = Class.forName(className.trim());
                if (Synchronizer.class.isAssignableFrom(loadedClass)) {
                    synchronizerClass = loadedClass;
                } else {
                    throw new ClassCastException("Expect " + Synchronizer.class.getName() + ", but get is "
                            + loadedClass.getName());
                }

                // Only direct children are read here, and names other than property and listener
                // are ignored, so a synch-object nested inside synchronizer is never registered.
                List<Element> children = node.getChildren();
                for (int i = 0; i < children.size(); i++) {
                    Element child = children.get(i);
                    if (child.getName().equalsIgnoreCase("property")) {
                        String propertyName = child.getAttributeValue("name");
                        String value = child.getAttributeValue("value");
                        // The value attribute wins; without it the element text is used, so a
                        // property element named a whose text is x stores a=x.
                        if( value == null ) {
                            value = child.getText();
                        }
                        // Properties rejects null keys, so a property element without a name
                        // attribute aborts configuration with NullPointerException.
                        properties.put(propertyName, value);
                    } else if (child.getName().equalsIgnoreCase("listener")) {
                        String listenerClassName = child.getText();
                        if(listenerClassName != null && listenerClassName.length() > 0) {
                            Class<?> listenerClass = Class.forName(listenerClassName.trim());
                            // A listener class that is not a NotificationListener is skipped
                            // silently, whereas an unsuitable synchronizer class throws.
                            if( NotificationListener.class.isAssignableFrom(listenerClass)) {
                                listenerClasses.add(listenerClass);
                            }               
                        }
                    }
                }
            } else if (node.getName().equalsIgnoreCase("synch-object")) {
                String value = node.getAttributeValue("name");
                if( value == null)
                    value = node.getValue();
                
                if(value != null && value.trim().length() > 0) {
                    // A class that fails to load is logged and skipped, so configuration
                    // continues, unlike the synchronizer and listener classes whose load errors
                    // propagate.
                    try {
                        Class<?> objectClass = Class.forName(value.trim());
                        synchObjects.add(objectClass);
                    } catch( Exception e) {
                        log.error("Load synchronized object failed.", e);
                    }
                }    
            } else {
                List<Element> children = node.getChildren();
                for (int i = 0; i < children.size(); i++) {
                    Element child = children.get(i);
                    readElement(child);
                }
            }
        }
    }
}
