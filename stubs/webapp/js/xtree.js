/*
 * Stand-in for the WebFX xtree script (WebFXTree, WebFXTreeItem), which cannot be had here.
 * It draws the tree as nested lists with links, enough for the menu that Tree2XML writes:
 *   var tree = new WebFXTree(text); var item = new WebFXTreeItem(text, action); tree.add(item);
 *   document.write(tree);
 * webFXTreeConfig holds the icon settings that the pages assign; icons are not drawn.
 */
var webFXTreeConfig = {};

function WebFXTreeItem(text, action) {
	this.text = text;
	this.action = action;
	this.childNodes = [];
}

WebFXTreeItem.prototype.add = function (item) {
	this.childNodes.push(item);
	return item;
};

WebFXTreeItem.prototype.escape = function (s) {
	return String(s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;");
};

WebFXTreeItem.prototype.toString = function () {
	var label = this.escape(this.text);
	var html = "<li>" + (this.action ? "<a href=\"" + this.escape(this.action) + "\">" + label + "</a>" : label);
	if (this.childNodes.length > 0) {
		html += "<ul>";
		for (var i = 0; i < this.childNodes.length; i++) {
			html += this.childNodes[i].toString();
		}
		html += "</ul>";
	}
	return html + "</li>";
};

function WebFXTree(text, action) {
	WebFXTreeItem.call(this, text, action);
}

WebFXTree.prototype = new WebFXTreeItem();

WebFXTree.prototype.toString = function () {
	return "<ul class=\"webfx-tree\">" + WebFXTreeItem.prototype.toString.call(this) + "</ul>";
};

/*
 * Stand-in for WebFXLoadTree and WebFXLoadTreeItem of the WebFX xloadtree script: a tree whose
 * levels come from a URL (src) that answers with XML, as /treeServlet does:
 *   <tree><tree text="..." action="javascript:..." src="..."/>...</tree>
 * (an item with a src has children of its own). The root loads its level when it is drawn; an item
 * loads its level when it is first opened with its [+] link. A click on an item's text makes it
 * webFXTreeHandler.selected and runs its action. reload() loads an item's level again and redraws
 * the item.   var tree = new WebFXLoadTree(text, src); document.write(tree);
 */
var webFXTreeHandler = { idCounter: 0, all: {}, selected: null };

function WebFXLoadTreeItem(text, src, action) {
	WebFXTreeItem.call(this, text, action);
	this.src = src;
	this.open = false;
	this.loaded = false;
	this.id = "webfx-tree-object-" + (webFXTreeHandler.idCounter++);
	webFXTreeHandler.all[this.id] = this;
}

WebFXLoadTreeItem.prototype = Object.create(WebFXTreeItem.prototype);

WebFXLoadTreeItem.prototype.load = function () {
	var request = new XMLHttpRequest();
	request.open("GET", this.src, false);
	request.send(null);
	var nodes = request.responseXML ? request.responseXML.documentElement.childNodes : [];
	this.childNodes = [];
	for (var i = 0; i < nodes.length; i++) {
		if (nodes[i].nodeType == 1) {
			var item = this.add(new WebFXLoadTreeItem(nodes[i].getAttribute("text"), nodes[i].getAttribute("src"),
				nodes[i].getAttribute("action")));
			item.parentNode = this;
		}
	}
	this.loaded = true;
};

WebFXLoadTreeItem.prototype.toString = function () {
	if (this.open && !this.loaded && this.src)
		this.load();
	var self = "webFXTreeHandler.all['" + this.id + "']";
	var html = "<li id=\"" + this.id + "\">";
	if (this.src)
		html += "<a href=\"#\" onclick=\"" + self + ".toggle(); return false;\">" + (this.open ? "[-]" : "[+]") + "</a> ";
	html += "<a href=\"" + this.escape(this.action || "#") + "\" onclick=\"webFXTreeHandler.selected = " + self + "\">"
		+ this.escape(this.text) + "</a>";
	if (this.open && this.childNodes.length > 0) {
		html += "<ul>";
		for (var i = 0; i < this.childNodes.length; i++)
			html += this.childNodes[i].toString();
		html += "</ul>";
	}
	return html + "</li>";
};

WebFXLoadTreeItem.prototype.redraw = function () {
	document.getElementById(this.id).outerHTML = WebFXLoadTreeItem.prototype.toString.call(this);
};

WebFXLoadTreeItem.prototype.toggle = function () {
	this.open = !this.open;
	this.redraw();
};

WebFXLoadTreeItem.prototype.reload = function () {
	this.loaded = false;
	this.open = true;
	this.redraw();
};

function WebFXLoadTree(text, src, action) {
	WebFXLoadTreeItem.call(this, text, src, action);
	this.open = true;
}

WebFXLoadTree.prototype = Object.create(WebFXLoadTreeItem.prototype);

WebFXLoadTree.prototype.toString = function () {
	return "<ul class=\"webfx-tree\">" + WebFXLoadTreeItem.prototype.toString.call(this) + "</ul>";
};
