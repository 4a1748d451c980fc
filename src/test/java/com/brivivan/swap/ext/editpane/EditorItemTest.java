/*
 * Tests an edit-pane item: an upload whose stream arrives in two parts becomes one byte array
 * value, and a validator without length bounds adds no message. Messages installs itself as the
 * current faces context, so the validator runs without a servlet request, and release puts back
 * the context that was current before it.
 */
package com.brivivan.swap.ext.editpane;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.ExternalContextWrapper;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextWrapper;

import org.junit.Test;
import org.operamasks.faces.component.widget.fileupload.FileUploadItem;

/** An item of an edit pane: the file uploaded to it, and the validation of its value. */
public class EditorItemTest {

	/**
	 * The faces context of an empty view in English outside any HTTP request: it keeps the
	 * messages added to it.
	 */
	private static class Messages extends FacesContextWrapper {
		private final List<String> added = new ArrayList<String>();
		/**
		 * The context that was current at construction, restored by release.
		 */
		private final FacesContext before = FacesContext.getCurrentInstance();
		private final UIViewRoot root;

		Messages() {
			// Becomes the current instance right away, so getCurrentInstance returns it until
			// release is called.
			setCurrentInstance(this);
			root = new UIViewRoot() {
				// An English locale fixes the language of any message text.
				public Locale getLocale() {
					return Locale.ENGLISH;
				}

				// No component is found for any id.
				public UIComponent findComponent(String id) {
					return null;
				}
			};
		}

		public FacesContext getWrapped() {
			// Nothing is wrapped, so a call to any method not overridden here would run against a
			// null delegate.
			return null;
		}

		public ExternalContext getExternalContext() {
			return new ExternalContextWrapper() {
				public ExternalContext getWrapped() {
					return null;
				}

				public Object getRequest() {
					// No HTTP request, so the item runs as if outside any request.
					return null;
				}
			};
		}

		public UIViewRoot getViewRoot() {
			return root;
		}

		public void addMessage(String clientId, FacesMessage message) {
			// Only the summary is kept, since that is what the test compares.
			added.add(message.getSummary());
		}

		public void release() {
			setCurrentInstance(before);
		}
	}

	@Test
	public void anUploadArrivingInPartsIsStoredWhole() {
		EditorItem item = new EditorItem();
		item.processUpload(new FileUploadItem() {
			public String getFieldName() {
				return "file";
			}

			public String getName() {
				return "hello.txt";
			}

			// SequenceInputStream ends a read at the end of the first part, so the value holds
			// both parts only if the item reads until the stream ends.
			public InputStream openStream() {
				return new SequenceInputStream(new ByteArrayInputStream("Hello, ".getBytes()),
						new ByteArrayInputStream("world".getBytes()));
			}
		});
		assertEquals("Hello, world", new String((byte[]) item.getValue()));
	}

	@Test
	public void withoutLengthBoundsAValuePasses() {
		Messages context = new Messages();
		try {
			new EditorItem("name", "Name").getValidator().validate(context, null, "abc");
			// No message is added for a three-letter value.
			assertEquals(new ArrayList<String>(), context.added);
		} finally {
			// Restores the earlier faces context even when the check fails.
			context.release();
		}
	}
}
