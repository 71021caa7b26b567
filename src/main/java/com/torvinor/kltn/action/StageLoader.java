/*
 * Reads a list of stages from XML into StageData objects with a SAX handler. loadFromResource
 * opens a raw resource and passes it to loadFromStream, which sets up a non-validating,
 * namespace-aware parser, runs the inner handler over the stream and closes the stream afterwards.
 * The handler adds a StageData to the shared mStageDatas for each stage element and fills the most
 * recently added one from its children's attributes and text. The list is created only in the
 * constructor, so each load appends to whatever earlier loads left in it. SAX and
 * parser-configuration errors are logged, not thrown, so the caller gets the stages read before
 * the error.
 */
package com.torvinor.kltn.action;

import android.content.Context;

import com.torvinor.kltn.data.StageData;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.anddev.andengine.extension.xml.EntryValueHelper;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.StreamUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class StageLoader {

	protected Context mContext;
	/**
	 * The handler writes into this list, and both load methods return this same instance rather
	 * than a copy.
	 */
	public ArrayList<StageData> mStageDatas;

	public StageLoader(final Context pContext) {
		this.mContext = pContext;
		this.mStageDatas = new ArrayList<StageData>();
	}

	public ArrayList<StageData> loadFromResource(final int pRawResourceID)
			throws IOException {
		return this.loadFromStream(this.mContext.getResources()
				.openRawResource(pRawResourceID));
	}

	public ArrayList<StageData> loadFromStream(final InputStream pInputStream)
			throws IOException {
		try {
			final SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setValidating(false);
			// The element checks read local names, which a parser only gives when it is namespace aware.
			spf.setNamespaceAware(true);
			final SAXParser sp = spf.newSAXParser();
			final XMLReader xr = sp.getXMLReader();

			final StageDataParser stageDataParser = new StageDataParser();
			xr.setContentHandler(stageDataParser);

			xr.parse(new InputSource(new BufferedInputStream(pInputStream)));
		} catch (final SAXException se) {
			Debug.e(se);
		} catch (final ParserConfigurationException pe) {
			Debug.e(pe);
		} finally {
			// The finally block closes the stream whether parsing succeeds, is stopped by a
			// SAXException, or fails with an IOException.
			StreamUtils.close(pInputStream);
		}

		return mStageDatas;
	}

	private class StageDataParser extends DefaultHandler {
		/**
		 * Starts at -1 so that the root element gets depth 0, its stage children depth 1 and their
		 * fields depth 2.
		 */
		private int mDepth = -1;
		/**
		 * Holds the open elements below the root so that characters() knows which element its text
		 * belongs to.
		 */
		public Stack<OpenTag> mTagStack = new Stack<OpenTag>();

		public StageDataParser() {
		}

		@Override
		public void startElement(final String pUri, final String pLocalName,
				final String pQualifiedName, final Attributes pAttributes)
				throws SAXException {
			this.mDepth++;

			if (this.mDepth == 0 && !pLocalName.equals("stages")) {
				throw new SAXException("Documents must starts by 'scenes' tag.");
			} else if (this.mDepth == 1 && !pLocalName.equals("stage")) {
				throw new SAXException("Scenes must contain 'scene' tag.");
			} else if (this.mDepth == 0) {
				// The root is never pushed, so when the root closes the stack is already empty and
				// the empty check in endElement skips the pop.
				return;
			}
			if (this.mDepth == 1) {
				if (pLocalName.equals("stage")) {
					// A stage without an order attribute throws, which ends the whole parse; the
					// stages added before it stay in the list.
					if (pAttributes.getValue("order") == null) {
						throw new SAXException(
								"stage must have a 'order' attribute");
					}
					// The name starts empty until a name child sets it, and visible defaults to
					// true when the attribute is absent.
					StageData sd = new StageData("");
					sd.setOrder(EntryValueHelper.getInt(pAttributes, "order", 0));
					sd.setVisible(EntryValueHelper.getBoolean(pAttributes,
							"visible", true));
					mStageDatas.add(sd);
				}
			} else if (this.mDepth == 2) {
				// Field elements always update the last stage added; for example, fields inside
				// the second stage element go to index 1.
				if (StageLoader.this.mStageDatas.size() > 0) {
					StageData data = mStageDatas.get(mStageDatas.size() - 1);
					if (pLocalName.equals("name")) {
						data.setName(EntryValueHelper.getString(pAttributes,
								"value", ""));
					} else if (pLocalName.equals("innername")) {
						data.setInnerName(EntryValueHelper.getString(
								pAttributes, "value", ""));
					} else if (pLocalName.equals("stageimage")) {
						data.setStageImage(EntryValueHelper.getString(
								pAttributes, "value", ""));
					} else if (pLocalName.equals("title")) {
						data.setTitle(EntryValueHelper.getString(pAttributes,
								"value", ""));
					} else if (pLocalName.equals("description")) {
						// The description text is read in characters()
					} else if (pLocalName.equals("size")) {
						// A size element without a value gives 3.
						data.setSize(EntryValueHelper.getInt(pAttributes,
								"value", 3));
					} else if (pLocalName.equals("qualifyTime")) {
						data.setQualifyTimes(EntryValueHelper.getIntArray(
								pAttributes, "value", 0));
					} else if (pLocalName.equals("qualifyStep")) {
						data.setQualifySteps(EntryValueHelper.getIntArray(pAttributes,
								"value", 0));
					}
				}
			}
			// Every element at depth 1 or deeper is pushed, including unrecognised ones, so their
			// text is never credited to an enclosing description or lock.
			mTagStack.push(new OpenTag(pLocalName));
		}

		@Override
		public void characters(final char[] ch, final int start,
				final int length) {
			// Text goes to the innermost open element, which may get it in several chunks.
			// Description text is kept as is, while lock text is trimmed.
			if (mTagStack.size() > 0) {
				OpenTag tag = mTagStack.get(mTagStack.size() - 1);
				String pLocalName = tag.mLocalName;
				tag.mText.append(ch, start, length);

				if (StageLoader.this.mStageDatas.size() > 0) {
					StageData data = mStageDatas.get(mStageDatas.size() - 1);
					if (pLocalName.equals("description")) {
						// The description is set again with the full accumulated text after each
						// chunk, so once the element closes it holds all of the text.
						data.setDescription(tag.mText.toString());
					} else if (pLocalName.equals("lock")) {
						data.setLockMessage(tag.mText.toString().trim());
					}
				}

			}
		}

		@Override
		public void endElement(final String pUri, final String pLocalName,
				final String pQualifiedName) throws SAXException {
			this.mDepth--;
			if (!this.mTagStack.empty()) {
				// Each pop undoes the push made by the matching startElement, which keeps the top
				// of the stack equal to the innermost open element.
				this.mTagStack.pop();
			}
		}

		/* Name of an open element and its text so far */
		public class OpenTag {
			public String mLocalName;
			public StringBuilder mText = new StringBuilder();

			public OpenTag(String localName) {
				this.mLocalName = localName;
			}
		}
	}
}
