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
